/*
 * Third step: continues only when the reply's second bracket field, read as a number, is greater
 * than -1, then queries the account with the same params and hands that reply to
 * SyncHeartsSavedCallback.
 */
package mobi.quarador.music.standard.util;

import java.math.BigDecimal;

final class SyncHeartsCallback implements ResultCallback {
	final SyncAddRequestCallback owner;
	
	SyncHeartsCallback(SyncAddRequestCallback cb) {
		owner = cb;
	}
	
	@Override
	public final void onResult(String jsonString) {
		new StringBuilder("snycAddHearts callBack==").append(ServerApi.splitBracket(jsonString)[1]);
		// compareTo returns 1 only for strictly greater, so "0" continues and "-1" stops; text
		// that is not a number makes BigDecimal throw.
		if (new BigDecimal(ServerApi.splitBracket(jsonString)[1]).compareTo(new BigDecimal(-1)) == 1) {
			owner.owner.dataStore.queryAccount(owner.owner.params, new SyncHeartsSavedCallback(this));
		}
	}
}
