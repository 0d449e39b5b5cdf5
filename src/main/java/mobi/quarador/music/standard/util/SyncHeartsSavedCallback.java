/*
 * Final step: stores the reply's second bracket field as "Hearts" and resets "syncHearts" to "0",
 * writing through the editor created in ForegroundTracker.
 */
package mobi.quarador.music.standard.util;

final class SyncHeartsSavedCallback implements ResultCallback {
	final SyncHeartsCallback owner;
	
	SyncHeartsSavedCallback(SyncHeartsCallback cb) {
		owner = cb;
	}
	
	@Override
	public final void onResult(String jsonString) {
		new StringBuilder("snycAddHearts callBack==").append(ServerApi.splitBracket(jsonString)[1]);
		// owner.owner.owner climbs from SyncHeartsCallback through SyncAddRequestCallback to
		// PlayTimeSyncTask.
		owner.owner.owner.editor.putString("Hearts", ServerApi.splitBracket(jsonString)[1]);
		owner.owner.owner.editor.putString("syncHearts", "0");
		owner.owner.owner.editor.commit();
	}
}
