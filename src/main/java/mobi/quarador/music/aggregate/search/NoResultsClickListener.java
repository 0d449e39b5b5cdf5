package mobi.quarador.music.aggregate.search;

import android.content.DialogInterface;

/**
 * The OK button of the "no results" dialog: closes the dialog.
 */
final class NoResultsClickListener implements DialogInterface.OnClickListener {
	final SearchSession session;

	NoResultsClickListener(SearchSession session) {
		this.session = session;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
