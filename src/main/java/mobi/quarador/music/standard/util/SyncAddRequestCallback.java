/*
 * Second step of the play-time sync: when the second bracket field of the reply is non-empty, it
 * is stored as "sn" in the shared params along with the pending "syncHearts" amount as "add", and
 * the request goes to addSticker with SyncHeartsCallback as the next step. An empty field ends the
 * chain with nothing saved.
 */
package mobi.quarador.music.standard.util;

final class SyncAddRequestCallback implements ResultCallback {
	final PlayTimeSyncTask owner;
	
	SyncAddRequestCallback(PlayTimeSyncTask task) {
		owner = task;
	}
	
	@Override
	public final void onResult(String jsonString) {
		new StringBuilder("snycAddReq callBack==").append(ServerApi.splitBracket(jsonString)[1]);
		// The reply is split again for each use; it must yield at least two fields or indexing
		// throws.
		if (!ServerApi.splitBracket(jsonString)[1].isEmpty()) {
			owner.params.put("sn", ServerApi.splitBracket(jsonString)[1]);
			owner.params.put("add", ServerApi.getAmount(owner.prefs, "syncHearts"));
			owner.dataStore.addSticker(owner.params, new SyncHeartsCallback(this));
		}
	}
}
