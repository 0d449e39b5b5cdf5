/*
 * When the progress dialog is cancelled, flags the session so SearchSessionCallback.onFinished
 * returns early, then cancels the controller's running query with interruption.
 */
package mobi.quarador.music.aggregate.search;

import android.content.DialogInterface;

public final class SearchCancelListener implements DialogInterface.OnCancelListener {
	final SearchSession session;

	public SearchCancelListener(SearchSession session) {
		this.session = session;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		this.session.cancelled = true;

		QueryTask queryTask = this.session.controller.queryTask;
		queryTask.cancel(true);
	}
}
