/*
 * Base for the app's activities. onCreate registers the activity with the application, caches its
 * settings, preferences and screen size, resets the shared playback tracker and statistics for a
 * new session, and starts the advertising-id lookup and start-time tracking. The screen size goes
 * into static fields, so the last activity created sets it for all of them. The two helpers turn
 * the application's counters into request text, one as a JSON object and one as a comma-joined
 * list.
 */
package mobi.quarador.music.standard;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.velrivio.dev.Tracker;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.playback.PlayMode;
import mobi.quarador.music.standard.playback.PlaybackTracker;
import mobi.quarador.music.standard.util.DisplayConfig;
import mobi.quarador.music.standard.util.FileUtils;
import mobi.quarador.music.standard.util.ForegroundTracker;
import mobi.quarador.music.standard.util.ServerApi;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends FragmentActivity {

	public SysApplication app2;

	ServerApi netUtil;
	SharedPreferences prefs2;
	SharedPreferences.Editor prefsEditor2;
	static int screenWidth2;
	static int screenHeight2;
	DisplayConfig appData;
	boolean statusFlag = false;
	
	protected static final String TAG = BaseActivity.class.getSimpleName();
	public static String advertisingId = "";
	static boolean idLoaded = false;

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		app2 = (SysApplication) getApplicationContext();
		app2.addActivity(this);

		appData = app2.appSettings;
		netUtil = appData.settings;
		prefs2 = appData.preferences;
		prefsEditor2 = prefs2.edit();

		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		mWindowManager.getDefaultDisplay().getMetrics(metrics);

		// A stored size overrides the display: with appWidth 720 the width is 720, while a missing
		// key reads as 0 and falls back to metrics.widthPixels.
		int width = prefs2.getInt("appWidth", 0);
		int height = prefs2.getInt("appHeight", 0);
		screenWidth2 = (width == 0) ? metrics.widthPixels : width;
		screenHeight2 = (height == 0) ? metrics.heightPixels : height;
		
		// Reset the playback tracker for a new session.
		PlaybackTracker playerState = SysApplication.getPlayerState();
		playerState.sessionCounter.reset();
		playerState.stopped = true;
		playerState.trackSource = null;
		playerState.trackUrl = null;
		playerState.trackTitle = null;
		playerState.trackId = null;
		playerState.playMode = PlayMode.NONE;
		playerState.duration = 0;
		playerState.position = 0;
		playerState.playCounter.reset();
		playerState.bufferCounter.reset();
		playerState.pauseCounter.reset();
		playerState.resetState();
		playerState.startSession();
		app2.foregroundTime = 0;
		ForegroundTracker.getInstance().lastState = true;
		
		SysApplication.resetAllStats();
		
		// The lookup needs the network; when offline, advertisingId keeps its earlier value, which
		// starts as the empty string.
		if (app2.networkConnected) {
			new AdvertisingIdTask(this).execute();
		}
		
		Tracker.getInstance(this);
		Tracker.setAppStart();
		
		// The first saved start time is kept. If none is stored, the tracker's time is saved;
		// otherwise the saved one is pushed into the tracker, so it stays fixed across launches.
		String startPlayTime = ServerApi.getStartPlayTime(prefs2);
		if (TextUtils.isEmpty(startPlayTime)) {
			ServerApi.setStartPlayTime(prefs2, Tracker.getStartPlayTime());
		}
		else {	
			Tracker.setStartPlayTime(startPlayTime);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Builds the JSON string from the tracking map data and resets
	 * the stored SwitchRemoveTimes count.
	 */
	final String buildStatisticsJson() {
		// Copies the stored SwitchRemoveTimes count into the stats and then resets it to 0 with a
		// synchronous commit, so each count is reported once.
		SysApplication.putAiStat("SwitchRemoveTimes", prefs2.getInt("SwitchRemoveTimes", 0));
		
		prefsEditor2.putInt("SwitchRemoveTimes",0).commit();
		
		Map<String, Object> aiStats = SysApplication.getAiStats();
		JSONObject statsObj = new JSONObject();
		JSONObject clickFromObj = new JSONObject();
		String label;
		Object data;
		
		// Numeric keys are grouped under a nested ClickFrom object and all other keys stay at the
		// top level. For stats {"12":3, "Plays":5} the result holds Plays, SwitchRemoveTimes,
		// LastStatus and ClickFrom {"12":3}. A put that fails is logged and only that entry is
		// skipped.
		for (Map.Entry<String, Object> entry : aiStats.entrySet()) {
			label = entry.getKey();
			data = entry.getValue();

			try {
				if (ServerApi.isNumeric(label)) {
					clickFromObj.put(label, data);
				}
				else {
					statsObj.put(label, data);
				}
			} catch (JSONException e) {
				Log.e(TAG, "JSONException ==" + e);
			}
		}

		try {
			statsObj.put("LastStatus", FileUtils.isChatHeadEnabled() ? 1 : 0);

			// ClickFrom is left out when there are no numeric keys.
			if (clickFromObj.length() > 0) {
				statsObj.put("ClickFrom", clickFromObj);
			}
		} catch (JSONException e) {
			Log.e(TAG, "JSONException ==" + e);
		}

		return statsObj.toString();
	}

	/*************************************************************
	 * Builds the parameter string of a data map.
	 *
	 * @param identifier
	 *            Data map identifier
	 *
	 * @return Parameter string
	 *************************************************************/
	static String buildParamString(String identifier) {
		Map<String, ?> dataMap;

		// The identifier must be non-null. Any identifier other than S25 or S26, compared without
		// case, selects an empty map and so gives an empty string.
		if (identifier.equalsIgnoreCase("S25")) {
			dataMap = SysApplication.getS25Counts();
		}
		else if (identifier.equalsIgnoreCase("S26")) {
			dataMap = SysApplication.getS26Counts();
		}
		else {
			dataMap = Collections.synchronizedMap(new HashMap<String, Object>());
		}

		String body = "";
		int count = 0;
		// Each entry is written as its key immediately followed by its value, with commas only
		// between entries: {a=1, b=2} gives "a1,b2" in the map's iteration order.
		for (Map.Entry<String, ?> entry : dataMap.entrySet()) {
			++count;
			body = body + entry.getKey() + entry.getValue();

			if (count < dataMap.size()) {
				body = body + ",";
			}
		}

		return body;
	}

}
