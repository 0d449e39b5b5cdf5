/*
 * Asks a server whether real internet access exists and, on success, sets up ads on the main
 * screen. checkNetwork runs on the background thread, keeps the first passed Context in a field,
 * and returns true only for a 200 reply whose body is exactly the expected text. onPostExecute
 * then runs on the UI thread, copies the result into two flags on the shared SysApplication, and,
 * when true, builds the ad objects on that Context, which must be a MainActivity. Callers must
 * pass at least one Context to execute.
 */
package mobi.quarador.music.standard.application;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.WelreNex.postitial.b_2;
import com.mopub.mobileads.MoPubView;

import quarador.android.a032brycevine.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.ads.BannerAd;

public final class CheckRealNetworkTask extends AsyncTask<Context, Void, Boolean> {

	/**
	 * Written by checkNetwork on the background thread and read in onPostExecute, so the Context
	 * given to execute reaches the UI-thread step.
	 */
	private Context context;
	final SysApplication app;
	public CheckRealNetworkTask(SysApplication app) {
		this.app = app;
	}

	@Override
	protected Boolean doInBackground(Context... contexts) {
		return checkNetwork(contexts);
	}
	
	@Override
	protected void onPostExecute(Boolean isRealNetwork) {
		super.onPostExecute(isRealNetwork);
		// A failed check writes false to both flags as well, so an earlier true is overwritten.
		app.networkChecked = isRealNetwork;
		app.networkConnected = app.networkChecked;
		if (isRealNetwork) {
			if (context != null) {
				MainActivity c = (MainActivity) context;
				String[] packageTmp = c.getPackageName().split("\\.");
				// The zone is "A." plus the last dot-separated part of the package name, e.g.
				// package "x.y.abc" gives "A.abc".
				String zone = "A."+packageTmp[packageTmp.length-1];
				b_2 p = com.WelreNex.postitial.a_2.a(c);
				// Listeners are added only when the returned object differs from the one stored
				// before, so a repeated run with the same object does not register them twice.
				boolean n = p!=app.interstitialAd;
				app.interstitialAd = p;
				if (p != null && n) {
					p.a(new mobi.quarador.music.standard.MainActivity$5(c, zone));
					p.a(new mobi.quarador.music.standard.MainActivity$6(c, zone));
					p.a(new mobi.quarador.music.standard.MainActivity$7(c, zone));
				}
		        MoPubView mb = (MoPubView)c.findViewById(R.id.mopubBannerAd);
		        // A new BannerAd replaces autoRefresher on every successful run, and its ad is
		        // loaded only when it holds a non-null banner.
		        c.autoRefresher = new BannerAd(c, mb, c.getString(R.string.MOPUB_BANNER_KEY), new mobi.quarador.music.standard.MainActivity$1(c));
		        BannerAd banner = c.autoRefresher;
		        if (banner.banner != null) {
		            banner.banner.loadAd();
		        }
				app.appModel = c.autoRefresher;
		        c.showInterstitial();
			}
		}
	}
	private Boolean checkNetwork(Context... contexts) {
        Boolean isOnline = false;
        InputStream response = null;
        BufferedReader br = null;
        HttpURLConnection conn=null;
        String contentReturn = "";
        context = contexts[0];
        try {
            // The system property quarador.server, when set, replaces the server string resource
            // as the base of the check URL.
            URL url = new URL(System.getProperty("quarador.server", app.getString(R.string.escape_music_server_t)) +"/EM/checknet");
            conn = (HttpURLConnection)url.openConnection();
            // Connect and read each wait at most 1.5 seconds, so a slow network counts as offline.
            conn.setConnectTimeout(1500);
            conn.setReadTimeout(1500);
            conn.connect();
            int code = conn.getResponseCode();
            if(code == 200) {
                response = conn.getInputStream();
                br = new BufferedReader(new InputStreamReader(response));
                String tmp = null;
                StringBuilder sb = new StringBuilder();
                String newline = System.getProperty("line.separator");
                while ((tmp = br.readLine()) != null) {
                    sb.append(tmp).append(newline);
                }
                contentReturn = sb.toString();
                // Each line is re-joined with the platform separator, so the body matches only if
                // it is that single line and the separator is "\n".
                if ("quarador connect success\n".equals(contentReturn)) {
                    isOnline = true;
                }
            }
        }catch(IOException e){
            Log.e(SysApplication.logTag, "IOException ==" + e);
        }finally {
            // Closing the reader also closes the response stream; disconnect still runs if close
            // failed.
            try {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        // a failed close is ignored
                    }
                }
                if(conn!=null) {
                    conn.disconnect();
                }
            } catch (Exception e) {
                Log.e(SysApplication.logTag, "Exception ==" + e);
            }
        }
        return isOnline;
    }
}
