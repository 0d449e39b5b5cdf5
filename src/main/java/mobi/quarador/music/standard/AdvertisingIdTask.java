/*
 * Fetches the advertising identifier off the main thread and stores its a field in the static
 * BaseActivity.advertisingId, which every activity can read. Each of the three caught lookup
 * failures is logged and leaves the earlier value in place. The task has no result and no
 * onPostExecute step.
 */
package mobi.quarador.music.standard;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.IOException;

public final class AdvertisingIdTask extends AsyncTask<Void, Void, Void> {
	final BaseActivity activity;
	
	public AdvertisingIdTask(BaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected final Void doInBackground(final Void... params) {
		// Stays null when the lookup throws, and the check below relies on that.
		com.google.android.gms.ads.identifier.a_2 adInfo = null;
		try {
			adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity);
		}
		catch (IOException e) {
			Log.e(BaseActivity.TAG, "getIdThread", e);
		}
		catch (com.google.android.gms.common.d_2 e) {
			Log.e(BaseActivity.TAG, "getIdThread", e);
		}
		catch (com.google.android.gms.common.c_2 e) {
			Log.e(BaseActivity.TAG, "getIdThread", e);
		}

		if (adInfo != null) {
			BaseActivity.advertisingId = adInfo.a;
			final boolean isLAT = adInfo.b;
			new StringBuilder("getIdThread - id: ").append(BaseActivity.advertisingId).append(", isLAT: ").append(isLAT);
		}
		
		return null;
	}
}
