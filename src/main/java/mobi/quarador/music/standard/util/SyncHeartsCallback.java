package mobi.quarador.music.standard.util;

import java.math.BigDecimal;

final class SyncHeartsCallback implements ResultCallback {
	final SyncAddRequestCallback owner;
	
	SyncHeartsCallback(SyncAddRequestCallback cb) {
		owner = cb;
	}
	
	@Override
	public final void onResult(String jsonString) {
		new StringBuilder("snycAddHearts callBack==").append(ServerApi.sub_String(jsonString)[1]);
		if (new BigDecimal(ServerApi.sub_String(jsonString)[1]).compareTo(new BigDecimal(-1)) == 1) {
			owner.owner.dataStore.postSyncHearts(owner.owner.params, new SyncHeartsSavedCallback(this));
		}
	}
}
