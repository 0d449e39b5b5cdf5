/*
 * Runnable that rewrites one TextView with the hearts count read from MainActivity's prefs2; it
 * touches a view, so it must run on the UI thread.
 */
package mobi.quarador.music.standard;

import android.widget.TextView;

import mobi.quarador.music.standard.util.ServerApi;

final class HeartsCounterUpdater implements Runnable {
	
	private TextView heartsView;
	
	final MainActivity activity;
	
	public HeartsCounterUpdater(MainActivity activity, TextView heartsView) {
		this.activity = activity;
		this.heartsView = heartsView;
	}
	
	@Override
	public final void run() {
		this.heartsView.setText(ServerApi
				.getHearts(activity.prefs2));
	}
}
