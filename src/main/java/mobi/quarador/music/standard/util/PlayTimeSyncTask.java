/*
 * Background step that starts the play-time sync chain by sending the event request built by
 * ForegroundTracker, with SyncAddRequestCallback handling the reply. Its fields are read by each
 * later callback in the chain through owner references, including the prefs editor shared with
 * ForegroundTracker.
 */
package mobi.quarador.music.standard.util;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.util.Map;

final class PlayTimeSyncTask extends AsyncTask {
	final ForegroundTracker owner;
	final ServerApi dataStore;
	final Map params;
	final SharedPreferences prefs;
	final SharedPreferences.Editor editor;

	PlayTimeSyncTask(final ForegroundTracker tracker, final ServerApi api, final Map map, final SharedPreferences sp,
			final SharedPreferences.Editor pe) {
		owner = tracker;
		dataStore = api;
		params = map;
		prefs = sp;
		editor = pe;
	}

	@Override
	protected final Object doInBackground(final Object... tasks) {
		dataStore.requestEvent(params, new SyncAddRequestCallback(this));
		return null;
	}
}
