/*
 * Records a server reply for ArticonDetailTask: it writes the success flag into a one-element
 * array shared with the owner and stores the raw reply on the owner.
 */
package mobi.quarador.music.standard;

import mobi.quarador.music.standard.util.ResultCallback;

/*************************************************************
 * Receives the result of a server request and records
 * whether it succeeded.
 *************************************************************/
final class ArticonDetailCallback implements ResultCallback {
	final ArticonDetailTask owner;
	final boolean[] result;

	ArticonDetailCallback(ArticonDetailTask owner, boolean[] result) {
		this.owner = owner;
		this.result = result;
	}

	@Override
	public final void onResult(final String articon) {
		// Success needs a non-null reply other than the literal "fail"; the reply is stored below
		// even when this is false.
		result[0] = articon != null && !"fail".equals(articon);
		owner.articonName = articon;
	}

}
