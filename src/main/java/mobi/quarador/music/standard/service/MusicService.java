/*
 * A started Android service that owns the single MediaPlayer and drives playback from the intent
 * actions it receives in onStartCommand. init() gathers the shared objects: preferences, UI views
 * published as static fields by the layouts, notification RemoteViews and a call-state listener.
 * It also builds the song list and starts a background account query. playSong asks the
 * PlaylistManager singleton for the entry to play and resolves its source: a decrypted raw
 * resource, a local file, a stream URL or an asynchronous stream lookup. It then hands the player
 * to startPlayback, which starts it and schedules progressUpdater on the handler once a second.
 * Most actions rely on init having run first, because the view, preference and notification fields
 * are filled only there.
 */
package mobi.quarador.music.standard.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.aj;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import quarador.android.a032brycevine.R;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import com.velrivio.dev.Tracker;

import mobi.quarador.music.database.AlertingManager;
import mobi.quarador.music.aggregate.AggregateManager;
import mobi.quarador.music.aggregate.SoundCloudUtil;
import mobi.quarador.music.aggregate.playlist.PlaylistManager;
import mobi.quarador.music.aggregate.playlist.SongType;
import mobi.quarador.music.standard.ArticonActivity;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.WebViewActivity;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.mainView.HeaderLayout;
import mobi.quarador.music.standard.mainView.PlayPanelLayout;
import mobi.quarador.music.standard.mainView.SeekBarLayout;
import mobi.quarador.music.standard.playback.PlaybackTracker;
import mobi.quarador.music.standard.soundcloud.SoundCloudResolver;
import mobi.quarador.music.standard.util.AESDecrypt;
import mobi.quarador.music.standard.util.BroadcastActions;
import mobi.quarador.music.standard.util.DisplayConfig;
import mobi.quarador.music.standard.util.FavoriteDeleteTask;
import mobi.quarador.music.standard.util.FavoriteSongCache;
import mobi.quarador.music.standard.util.FileUtils;
import mobi.quarador.music.standard.util.ResultCallback;
import mobi.quarador.music.standard.util.ServerApi;
import mobi.quarador.music.standard.util.SongListLoader;
import mobi.quarador.music.standard.util.StickerUtil;
import mobi.quarador.music.standard.util.audio.AudioFocusHelper;
import mobi.quarador.music.standard.util.audio.FocusMode;
import mobi.quarador.music.standard.util.billing.BillingUiHandler;

public class MusicService extends Service implements MediaPlayer.OnCompletionListener, View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {

	/**
	 * Set to true in onCreate; no other code in this file reads it.
	 */
	private static boolean created= false;
	
	@Override
	public void onCreate() {
		super.onCreate();
		MusicService.created = true;
		this.debugLog("currentSongIndex==" + currentSongIndex);
	}

	/**
	 * Fills every collaborator field. It runs for a null restart intent, for playServiceAction,
	 * and for destroyAppAction when app is still null, so it must tolerate running more than once
	 * on the same instance.
	 */
	private void init(){

		//初始化常用物件
		app = (SysApplication) getApplicationContext();
		// A repeated init shuts down the previous single-thread executor before replacing it, so
		// no old worker keeps running.
		if (executor != null) executor.shutdown();
		executor = Executors.newSingleThreadExecutor();
		
		appConfig = app.appSettings;
		accountApi = appConfig.settings;
		prefs = appConfig.preferences;
		prefsEditor = prefs.edit();
		AESDecrypt.getInstance().context = this;
		
		playlistManager = AlertingManager.getInstance(this.getApplication());
		
		playbackTracker = new AudioFocusHelper(getApplicationContext(), FocusMode.MAIN);
		
		// Read isShuffle from shared preferences
		shuffle = prefs.getBoolean("isShuffle", false);
		
		// Read repeatFunction mode from shared preferences
		repeatMode = prefs.getInt("repeatFunction", repeatMode);
		
		// Only references are copied here, so the layouts and activities that publish these static
		// views must already exist; the service updates them directly from playSong, startPlayback
		// and togglePlayback.
		headerTitle = HeaderLayout.titleView;
		subtitleView = WebViewActivity.titleView;
		playButton = PlayPanelLayout.prevButton;
		nextButton = PlayPanelLayout.nextButton;
		
		// The RemoteViews and builder are shared with MainActivity, so icon changes made here show
		// up the next time showNotification posts them.
		notificationViews = MainActivity.notificationViews;
		notificationBuilder = MainActivity.notificationBuilder;
		notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		hearts = HeaderLayout.subtitleView;
		progressBar = SeekBarLayout.seekBar;
		elapsedTimeField = SeekBarLayout.elapsedTimeView;
		totalTimeField = SeekBarLayout.totalTimeView;
		
		// Unregisters the listener from an earlier init so that a second init does not leave two
		// call-state listeners attached.
		if (telephonyManager != null && phoneListener != null) {
			telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		}
		phoneListener = new CallStateHandler(this, (byte) 0);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
	
		this.songLoader = new SongListLoader();
		// The shuffle preference is applied only to this locally built list, and songNames below
		// follows the same shuffled order.
		if (shuffle) {
			ArrayList<HashMap<String, Object>> songs = songLoader.buildSongList();
			Collections.shuffle(songs);
			this.songs = songs;
		} else {
			songs = songLoader.buildSongList();
		}

		int playListSize = songs.size();
		
		gson = new com.google.gson.Gson();
		// On first run every song is marked selected, stored as a JSON array with one "1" per
		// song; for example, three songs give ["1","1","1"]. An existing value is left untouched
		// even if the song count has changed since.
		if (prefs.getString("selected_list", null) == null){
			String[] all_selected = new String[playListSize];
			for (int i = 0; i < playListSize; i++){					
				all_selected[i] = "1";
			}
			prefsEditor.putString("selected_list", gson.toJson(all_selected));
			prefsEditor.apply();
		}
		
		songNames = new String[playListSize];
		int i = 0;
		for (HashMap<String, Object> song : songs) {
			songNames[i] = song.get("songName").toString();
			i++;
		}
		
		// The account query runs only with a network connection, and only when the user is not on
		// Google login or the Google account string contains an "@".
		if (app.networkConnected){
			boolean googleLogin = FileUtils.isGoogleLogin(prefs);
			if (!googleLogin || googleLogin && accountApi.getGoogleAccount().contains("@")){
				final Map<String, String> getUserAccountParams = new HashMap<String, String>();
				getUserAccountParams.put("account", accountApi.getUserAccount(prefs));	
				// doInBackground only issues the query, and its callbacks may fire later, so
				// onPostExecute shows whatever Hearts value is in prefs at that moment.
				new AsyncTask() {
					@Override
					protected Object doInBackground(Object... arg0){  
						accountApi.queryAccount(getUserAccountParams, new ResultCallback() {
							@Override
							public void onResult(String result) {
								debugLog("callBack==" + ServerApi.splitBracket(result));
								// Field 0 of the split result is the account and field 1 the
								// hearts value. Exactly -1 triggers a subscriptions call that
								// saves the account on "OK". A larger value saves the account and
								// the hearts and then checks for "Artist". Values below -1 change
								// nothing. For example, "25" stores Hearts "25".
								String heartsValue = ServerApi.splitBracket(result)[1];
								// BigDecimal.compareTo ignores scale, so "-1.0" is treated the
								// same as "-1".
								if (new BigDecimal(heartsValue).compareTo(new BigDecimal(-1)) == 0) {
									accountApi.subscriptions(getUserAccountParams, new ResultCallback() {
										@Override
										public void onResult(String result) {
											if (ServerApi.splitBracket(result)[1].equals("OK")) {
												prefsEditor.putString("userAccount", ServerApi.splitBracket(result)[0]);
												prefsEditor.apply();	
											}
										}
									});
								} else {
									String currentHearts = ServerApi.splitBracket(result)[1];
									if (new BigDecimal(currentHearts).compareTo(new BigDecimal(-1)) == 1) {
										prefsEditor.putString("userAccount", ServerApi.splitBracket(result)[0]);
										prefsEditor.putString("Hearts", ServerApi.splitBracket(result)[1]);
										prefsEditor.apply();
										accountApi.subscriptions(getUserAccountParams, new ResultCallback() {
											@Override
											public void onResult(String result) {
												if (ServerApi.splitBracket(result)[1].equals("Artist")) {
													prefsEditor.putBoolean("isArtist", true);
													prefsEditor.apply();
												}
											}
										});
									}
								}
							}
						});
											
						return null;
					}

					@Override
					protected void onPostExecute(Object result) {
						super.onPostExecute(result);
						// onPostExecute runs on the main thread, so the hearts view can be updated
						// here; account data is synced only once a userAccount has been stored.
						hearts.setText(ServerApi.getHearts(prefs));
						if (!prefs.getString("userAccount", "").isEmpty()) {
							FileUtils.syncAccountData(prefs);
						}
					}
				}.execute("");	
			}
		}


		// First launch only: the sticker folder name is the package name from five characters past
		// its last dot. For example, "com.example.pkgname" gives "ame". This requires the last
		// segment to have at least four characters, or substring throws.
		if (prefs.getBoolean("FirstTimeLunch", true)) {
			String stickerFolder = "";
			String stickerPack = "";
			String packageName = this.getPackageName();
			stickerPack = packageName.substring(packageName.lastIndexOf(".") + 5);
			stickerFolder = Environment.getExternalStorageDirectory() + "/.velrivio/stickers/" + stickerPack;
			
			FileUtils.prepareDirectory(new File(stickerFolder));
			StickerUtil.copyStickerAssets(getApplicationContext(), packageName);
			// commit() writes the flag synchronously, so the copy is not repeated if the service
			// dies right after.
			prefsEditor.putBoolean("FirstTimeLunch", false).commit();			
		}

		
		// The temporary sticker directory is prepared on every init, not just the first.
		FileUtils.prepareDirectory(new File(Environment.getExternalStorageDirectory() + "/.velrivio/temp_stickers")); 
		
		app.isPausedByUser = false;
	}

    @Override
    public IBinder onBind(Intent arg0) {
        // Returns null, so the service can only be started with intents and never bound.
        return null;
    }

    @Override
    public void onLowMemory() {
    	super.onLowMemory();
    }

	/**
	 * Pauses a playing player, or resumes a paused one after requesting audio focus. If there is
	 * no player yet, playSong(NONE) creates one for the current entry. In every branch the cover
	 * button, the notification icon and the app foreground flag are kept in step.
	 */
	final void togglePlayback() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				playButton.setImageResource(R.drawable.cover_play);
				notificationViews.setInt(R.id.notifyNormalPlay, "setImageResource", R.drawable.noti_play);
				app.onForegroundChanged(false);
			} else {
				playbackTracker.requestFocus(mediaPlayer);
				mediaPlayer.start();
				playButton.setImageResource(R.drawable.cover_pause);
				notificationViews.setInt(R.id.notifyNormalPlay, "setImageResource", R.drawable.noti_pause);
				app.onForegroundChanged(true);
			}
		} else {
			// The pause icons are set even if playSong ends up creating no player, for example
			// when a stream URL is empty.
			playSong(TouchDirection.NONE);
			playButton.setImageResource(R.drawable.cover_pause);
			notificationViews.setInt(R.id.notifyNormalPlay, "setImageResource", R.drawable.noti_pause);
			app.onForegroundChanged(true);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		debugLog("Intent==" + intent);
		debugLog("currentSongIndex==" + currentSongIndex);

		// A null intent is what the system passes when it restarts a START_STICKY service after
		// killing it. This branch reinitializes and reports the app start and pause to Tracker,
		// then shows a toast and stops instead of resuming playback.
		if (intent == null) {
			init();
			Tracker.getInstance(this);
			Tracker.setAppStart();
			Tracker.setEventLabel(accountApi.getUserAccount(prefs));
			// If no start time is stored, Tracker's own value is saved; otherwise the stored one
			// is handed to Tracker. It is cleared after the pause is reported so it cannot be
			// reported again.
			final String startPlayTime = ServerApi.getStartPlayTime(prefs);
			if (TextUtils.isEmpty(startPlayTime)) {
				ServerApi.setStartPlayTime(prefs, Tracker.getStartPlayTime());
			} else {
				Tracker.setStartPlayTime(startPlayTime);
			}
			Tracker.setGameStagePause(",,",SysApplication.getServerUrl());
			ServerApi.clearStartPlayTime(prefs);
			Toast.makeText(getApplicationContext(), "please restart :" + getApplicationContext().getString(R.string.artistName), Toast.LENGTH_LONG).show();
			stopSelf();
		} else {
			try {
				// Defaults to false when init has not run yet, so the notification is refreshed in
				// that case.
				Boolean isStopped = false;

				if (app != null) {
					isStopped = app.isStopped;
				}

				// An intent with no action throws inside this try and is only logged by the catch
				// below.
				if (intent.getAction().equals(BroadcastActions.changePlayAction)) {
					togglePlayback();
					if (!isStopped) showNotification();
				} else if (intent.getAction().equals(BroadcastActions.changePreviousAction)) {
					playSong(TouchDirection.UP);
					if (!isStopped) showNotification();
				} else if (intent.getAction().equals(BroadcastActions.changeNextAction)) {
					playSong(TouchDirection.DOWN);
					if (!isStopped) showNotification();
				} else if (intent.getAction().equals(BroadcastActions.changeShuffleAction)) {
					showNotification();
				} else if (intent.getAction().equals(BroadcastActions.changeRepeatAction)) {
					showNotification();
				} else if (intent.getAction().equals(BroadcastActions.assignedPlayAction)) {
					playSong(TouchDirection.ASSIGNED);
				} else if (intent.getAction().equals(BroadcastActions.stopSelfAction)) {					
					if (mediaPlayer != null) {
						if (mediaPlayer.isPlaying()) mediaPlayer.stop();
						mediaPlayer.release();
						handler.removeCallbacks(progressUpdater);
						mediaPlayer = null;
						playbackTracker.mediaPlayer = mediaPlayer;
						debugLog("aaasetMediaPlayer" + mediaPlayer);
						debugLog("aaasetMediaPlayer" + playbackTracker.mediaPlayer);
					}
					stopSelf();
					AggregateManager.getInstance().activity.finish();
				} else if (intent.getAction().equals(BroadcastActions.savePlaylistAction)) {
					// Playlist saves run on the single-thread executor, so they stay off the main
					// thread and run one after another.
					if (executor != null) {
						executor.execute(new Runnable() {
							@Override
							public void run() {
								AggregateManager.getInstance().savePlaylistData();
							}
						});				
					}

				} else if (intent.getAction().equals(BroadcastActions.destroyAppAction)) {
					// app can be null here if this action is the first one the service receives;
					// init fills it before the flag is set.
					if (app == null) init();
					app.isPausedByUser = true;
					stopSelf();
				} else {
					// Every other action, including playServiceAction, puts the service in the
					// foreground with notification id 1. showNotification posts to the same id, so
					// it replaces this placeholder.
					Notification.Builder notification = new Notification.Builder(this).setSmallIcon(R.drawable.gcm_icon)
							.setTicker("wf update service is running").setWhen(System.currentTimeMillis());

					Intent notificationIntent = intent;
					PendingIntent pendingIntent = PendingIntent.getService(this, 0, notificationIntent, 0);

					notification.setContentTitle("WF Update Service").setContentText("wf update service is running")
							.setContentIntent(pendingIntent);
					startForeground(1, notification.build());

					// Only playServiceAction initializes here; the articonStopMusic extra set to
					// true prevents togglePlayback from starting playback.
					if (intent.getAction().equals(BroadcastActions.playServiceAction)) {
						init();
						if (!intent.getBooleanExtra("articonStopMusic", false)) {
							togglePlayback();
						}
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "onStartCommand - Exception: " + e);
			}
		}

		// START_STICKY makes the system restart the service with a null intent, which is handled
		// by the first branch above.
		return START_STICKY;
	}



	@Override
	public void onClick(View v) {}



	/**
	 * Android-specific callback for OnCompletionListener
	 * @param player
	 * the MediaPlayer object.
	 */
	@Override
	public void onCompletion(MediaPlayer player) {
		// Mode 0 simulates a tap on the next button, so that button's own listener decides what
		// plays. Mode 1 replays the current entry. Mode 2 advances until the last entry and then
		// shows the play icons. Any other value does nothing.
		switch (repeatMode) {			
			case 0:
				nextButton.performClick();
				break;
			case 1:
				this.playSong(TouchDirection.NONE);
				break;
			case 2:
				// Example: with 5 entries and currentIndex 4, 4 < 4 is false, so playback stops
				// rather than advancing.
				if (PlaylistManager.getInstance().currentIndex < PlaylistManager.getInstance().entries.size() - 1) {
					this.playSong(TouchDirection.DOWN);
				} else {
					playButton.setImageResource(R.drawable.cover_play);
					notificationViews.setInt(R.id.notifyNormalPlay, "setImageResource", R.drawable.noti_play);
					showNotification();
				}
				break;
		}
	}
	/**
	 * tempFile is the decrypted copy of the last resource song. It is removed before each new song
	 * and on destroy, so the next play of that song decrypts it again.
	 */
	private void deleteTempFile() {
		if (tempFile != null) {
			if (tempFile.exists()) tempFile.delete();
		}
	}

    @Override
    public void onDestroy() {
        super.onDestroy();

		SysApplication application = app;
		try {
			// Finishes every registered activity; an exception here, for example when init never
			// ran and app is null, is printed and the rest of the cleanup still runs.
			for (Activity activity : application.activities) {
				if (activity != null) {
					activity.finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			debugLog("trackingMap ==" + SysApplication.trackingCounts);
		}
		deleteTempFile();
		
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) mediaPlayer.stop();
			mediaPlayer.release();
			handler.removeCallbacks(progressUpdater);
			mediaPlayer = null;
		}
		// Cancels pending resolver requests tagged "VolleyResolveTag" so none complete after the
		// service is gone.
		if (this.requestQueue != null) {
			SoundCloudResolver resolver = this.requestQueue;
			if (resolver.requestQueue != null) {
				resolver.requestQueue.cancelAll("VolleyResolveTag");
			}
		}
		if (executor != null) executor.shutdown();
		if (notificationManager != null) notificationManager.cancelAll();

		BillingUiHandler.release();
		this.stopForeground(true);	

		// The destroyed flag limits preference saving and server sync to once per instance; both
		// are skipped if init never set app.
		if (!destroyed && app != null) {
			destroyed = true;
			playbackTracker.abandonFocus(this.mediaPlayer);
			// store the current state of playback
			// in the shared preference
			long timeElapsed = app.foregroundTime;
			
			prefsEditor.putBoolean("isShuffle", this.shuffle);
			prefsEditor.putInt("repeatFunction", this.repeatMode);
			// The time-based amount from foregroundTime is added to both Hearts and syncHearts.
			// foregroundTime is then reset to 0, so the same time is never credited twice.
			prefsEditor.putString("Hearts", ServerApi.addHeartsByTime(prefs, "Hearts", timeElapsed));
			prefsEditor.putString("syncHearts", ServerApi.addHeartsByTime(prefs, "syncHearts", timeElapsed));
			prefsEditor.commit();
			
			app.foregroundTime = 0L;
			// Sync chain: requestEvent returns a serial; if it is non-empty, addSticker sends it
			// along with the syncHearts amount. If that result is above -1, queryAccount fetches
			// the server's hearts, stores them, and resets syncHearts to "0". Any earlier stop
			// leaves syncHearts to be sent on a later destroy.
			if (app.networkConnected && !prefs.getString("userAccount", "").isEmpty()) {		
				final Map<String, String> snycAddReq = new HashMap<String, String>();
				snycAddReq.put("account", prefs.getString("userAccount", ""));
				this.debugLog("account==" + prefs.getString("userAccount", ""));
				snycAddReq.put("eventid", "play_time_" + String.valueOf(86));
				// Both names refer to the same map, so "sn" and "add" are added to the original
				// request and the whole map is reused for addSticker and queryAccount.
				final Map<String, String> snycAddHearts = snycAddReq;
				new AsyncTask() {
					@Override
					protected Object doInBackground(Object... arg0){  
							accountApi.requestEvent(snycAddReq, new ResultCallback() {
								@Override
								public void onResult(String result) {
									debugLog("snycAddReq callBack==" + ServerApi.splitBracket(result)[1]);
									if (!ServerApi.splitBracket(result)[1].isEmpty()) {
										snycAddHearts.put("sn", ServerApi.splitBracket(result)[1]);
										snycAddHearts.put("add", ServerApi.getAmount(prefs, "syncHearts"));
										accountApi.addSticker(snycAddHearts, new ResultCallback() {
											@Override
											public void onResult(String result) {
												debugLog("snycAddHearts callBack==" + ServerApi.splitBracket(result)[1]);
												BigDecimal addReturn = new BigDecimal(ServerApi.splitBracket(result)[1]);
												if (addReturn.compareTo(new BigDecimal(-1)) == 1) {
													accountApi.queryAccount(snycAddHearts, new ResultCallback() {
														@Override
														public void onResult(String result) {
															debugLog("snycAddHearts callBack==" + ServerApi.splitBracket(result)[1]);
															prefsEditor.putString("Hearts", ServerApi.splitBracket(result)[1]);
															prefsEditor.putString("syncHearts", "0");
															prefsEditor.commit();
														}
													});
												}
												
											}
										});
									}
								}
							});
									
						return null;
					}
				}.execute("");				
			}
			
			// Detaches the call-state listener registered in init.
			telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
			
			FavoriteSongCache favoriteSongCache = FavoriteSongCache.getInstance(this);
			String account = accountApi.getUserAccount(prefs);
			String songs = favoriteSongCache.toJson();
			// The favorites cache is sent with FavoriteDeleteTask only when its JSON does not
			// contain "[]".
			if (!songs.trim().contains("[]")) {
				Map<String, String> req = new HashMap<String, String>();
				req.put("account", account);
				req.put("songlist", songs);
				new FavoriteDeleteTask(favoriteSongCache, req).execute();
			}
		}
    }


	/**
	 * Points the notification's sticker button at ArticonActivity, attaches the shared RemoteViews
	 * with the icon states other methods have set, and posts them as id 1, replacing the
	 * foreground notification.
	 */
	@SuppressLint("NewApi")
	final void showNotification() {
        // Using RemoteViews to bind custom layouts into Notification
		Intent intent = new Intent(getApplicationContext(), ArticonActivity.class);
		notificationViews.setOnClickPendingIntent(R.id.notifySticker, PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

		Notification notification = notificationBuilder.a();
		notification.contentView = notificationViews;

		notificationManager.notify(1, notification);
	}

	/**
	 * Broadcasts a disable signal, deletes the last decrypted file and releases the current
	 * player. It then moves the playlist in the given direction and picks a source from the
	 * current rank: a raw resource id, or a URI for a local file or stream. Finally it starts
	 * playback unless playNext asked for it to be skipped.
	 */
	private void playSong(TouchDirection direction) {
		broadcastEnabled(false);
		deleteTempFile();
		debugLog("playSong - dir: " + direction);
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}

		// true when the playlist signals that the new song must not be played
		boolean skipPlayback;
		// Only DOWN can set skipPlayback, and it takes its value from playNext's return.
		switch (direction) {
			case UP:
				PlaylistManager.getInstance().playPrevious();
				skipPlayback = false;
				break;
			case DOWN:
				skipPlayback = PlaylistManager.getInstance().playNext();
				break;
			case ASSIGNED:
				PlaylistManager.getInstance().playAssigned();
				skipPlayback = false;
				break;
			// NONE reloads an empty playlist. Otherwise, if the current entry is not selected, it
			// advances once, then falls through to default.
			case NONE: {
				PlaylistManager manager = PlaylistManager.getInstance();
				if (manager.entries.isEmpty()) {
					manager.reload(false);
					skipPlayback = false;
					break;
				}
				if (!manager.entries.get(manager.currentIndex).selected) {
					manager.playNext();
				}
			}
			// falls through
			default:
				skipPlayback = false;
				break;
		}

		PlaybackTracker tracker = SysApplication.getPlayerState();
		PlaylistManager playlist = PlaylistManager.getInstance();
		playlist.updatePlayIndicator();
		SongType songType;
		// A rank of 0 marks a URI entry; any other rank is used below as a raw resource id.
		if (playlist.getCurrentRank() == 0) {
			songType = SongType.SONG_TYPE_URI;
		} else {
			songType = SongType.SONG_TYPE_ID;
		}
		PlaylistManager current = PlaylistManager.getInstance();
		String title = !current.entries.isEmpty() ? current.entries.get(current.currentIndex).title : null;
		// Pending play, pause and skip events for the previous song are finished before
		// stopCurrent, so they are recorded before the new song starts.
		if (tracker.pendingPlay) {
			tracker.finishPlay();
		}
		if (tracker.pendingPause) {
			tracker.finishPause();
		}
		if (tracker.pendingSkip) {
			tracker.finishSkip();
		}
		tracker.stopCurrent();

		// The raw resource is decrypted into the files directory as "<entry name>.mp3", but only
		// when that file does not already exist. MediaPlayer.create returns null if the file
		// cannot be played, and startPlayback then does nothing.
		if (songType == SongType.SONG_TYPE_ID) {
			int resId = PlaylistManager.getInstance().getCurrentRank();
			if (resId != -1) {
				String fileName = getResources().getResourceEntryName(resId) + ".mp3";
				String filePath = getFilesDir() + "/" + fileName;
				tempFile = new File(filePath);
				if (!tempFile.exists()) {
					// decrypt the raw resource into the files directory
					AESDecrypt decrypt = AESDecrypt.getInstance();
					String decryptedName = decrypt.context.getApplicationContext().getResources().getResourceEntryName(resId) + ".mp3";
					AssetFileDescriptor descriptor = decrypt.context.getApplicationContext().getResources()
							.openRawResourceFd(resId);
					if (descriptor != null) {
						FileDescriptor fileDescriptor = descriptor.getFileDescriptor();
						// The descriptor's offset and length are cast to int before being passed
						// to the native decoder.
						int offset = (int) descriptor.getStartOffset();
						int length = (int) descriptor.getLength();
						String outputPath = decrypt.context.getFilesDir() + "/" + decryptedName;
						debugLog("OpenSSL: Decrypting file fd:" + fileDescriptor);
						int decodeResult;
						if (fileDescriptor.valid()) {
							decodeResult = decrypt.decodeFileFdFromJNI(outputPath, fileDescriptor, offset, length);
						} else {
							debugLog("ERROR*** File fd does not exist:" + fileDescriptor);
							decodeResult = -1;
						}
						// A decode failure is only logged; create is still attempted on whatever
						// file is at filePath.
						if (decodeResult == -1) {
							Log.e("AESDecrypt", "decryptMp3 failed");
						}
						try {
							descriptor.close();
						} catch (IOException e) {
							Log.e(TAG, "descriptor close - IOException: " + e.getMessage());
						}
					}
				}
				mediaPlayer = MediaPlayer.create(getApplicationContext(), Uri.fromFile(new File(filePath)));
				tracker.startAlbumSong(PlaylistManager.getInstance().currentIndex);
			}
		} else if (songType == SongType.SONG_TYPE_URI) {
			PlaylistManager manager = PlaylistManager.getInstance();
			String uri;
			// A missing entry or a null songUri becomes "", which then takes the local-file branch
			// below.
			if (manager.entries.isEmpty() || (uri = manager.entries.get(manager.currentIndex).songUri) == null) {
				uri = "";
			}
			// Stream URLs recognized by SoundCloudUtil are passed with the title to StreamUrlTask.
			// playSong returns without calling startPlayback, leaving mediaPlayer null here.
			if (SoundCloudUtil.isSoundCloudUrl(uri)) {
				mediaPlayer = null;
				if (!skipPlayback) {
					if (((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() != null) {
						new StreamUrlTask(this).execute(new String[]{uri, title});
						return;
					}
					// With no network, the existing toast is reused if it can still be shown. If
					// toast is null or its view fails, the exception creates a new one. The
					// next-button tap then moves past the song.
					String message = getString(R.string.no_internet);
					try {
						toast.getView().isShown();
						toast.setText(message);
					} catch (Exception e) {
						toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
					}
					toast.show();
					nextButton.performClick();
				}
				return;
			}
			if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
				mediaPlayer = MediaPlayer.create(getApplicationContext(), Uri.fromFile(new File(uri)));
				tracker.startMyMusic();
			} else {
				// For an http(s) entry, the entry's coverUrl field is what gets streamed; if it is
				// empty, no player is created.
				PlaylistManager streamManager = PlaylistManager.getInstance();
				String streamUrl;
				if (streamManager.entries.isEmpty() || (streamUrl = streamManager.entries.get(streamManager.currentIndex).coverUrl) == null) {
					streamUrl = "";
				}
				if (!TextUtils.isEmpty(streamUrl)) {
					mediaPlayer = MediaPlayer.create(getApplicationContext(), Uri.parse(streamUrl));
					tracker.startAlbumSong(PlaylistManager.getInstance().currentIndex);
				}
			}
		}

		// When skipping, any player created above is released and the progress ticks are
		// cancelled, so nothing keeps playing or updating.
		if (skipPlayback) {
			if (mediaPlayer != null) mediaPlayer.release();
			mediaPlayer = null;
			handler.removeCallbacks(progressUpdater);
		} else {
			startPlayback();
		}
	}

	/**
	 * Does nothing when mediaPlayer is null. Otherwise it starts the player and requests focus,
	 * resets the seek bar and times, starts the one-second tick, and updates the title views. It
	 * also stores the lyric id and broadcasts the lyric change.
	 */
	final void startPlayback() {
		if (mediaPlayer != null) {
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.start();
			playbackTracker.requestFocus(mediaPlayer);
			progressBar.setProgress(0);
			// The seek bar's max is the duration in milliseconds, matching the currentPosition
			// values progressUpdater writes.
			progressBar.setMax(mediaPlayer.getDuration());
			progressBar.setOnSeekBarChangeListener(this);
			elapsedTimeField.setText(formatTime(0L));
			// Removing before posting keeps a single tick chain; without it, each new song would
			// add another chain of one-second updates.
			handler.removeCallbacks(progressUpdater);
			handler.postDelayed(progressUpdater, 1000L);
			totalTimeField.setText(formatTime(mediaPlayer.getDuration()));

			PlaylistManager manager = PlaylistManager.getInstance();
			// lastSong is filled from the current entry only when it is empty, and it then
			// supplies the title text.
			if (TextUtils.isEmpty(manager.lastSong)) {
				manager.setLastPlayed(manager.entries.get(manager.currentIndex));
			}
			String songTitle = manager.lastSong;
			// Titles over 10 UTF-8 bytes are trimmed and given "...". If the result is still over
			// 10 bytes, truncateToBytes cuts it to at most 10 bytes and the header adds "..."
			// again. The subtitle instead limits by 10 characters.
			if (songTitle.getBytes().length > 10) {
				songTitle = PlaylistManager.trimToUtf8Bytes(songTitle, 10) + "...";
			}
			if (songTitle.getBytes().length > 10) {
				songTitle = truncateToBytes(songTitle, 10);
				headerTitle.setText(songTitle + "...");
			} else {
				headerTitle.setText(songTitle);
			}
			if (subtitleView != null) {
				subtitleView.setText(songTitle.length() > 10 ? songTitle.substring(0, 10) + "..." : songTitle);
			}
			playButton.setImageResource(R.drawable.cover_pause);
			app.onForegroundChanged(true);

			SharedPreferences.Editor editor = prefsEditor;
			PlaylistManager lyricManager = PlaylistManager.getInstance();
			// The current entry's playCount is stored as the "lyrics" preference. The
			// package-specific broadcast that follows tells listeners to read the new value.
			int lyricId = lyricManager.entries.get(lyricManager.currentIndex).playCount;
			debugLog("getPlayingLyricId - currentSongIndex: " + lyricManager.currentIndex + ", lyricId: 0x"
					+ Integer.toHexString(lyricId));
			editor.putInt("lyrics", lyricId);
			prefsEditor.apply();

			sendBroadcast(new Intent(getPackageName() + BroadcastActions.lyricsChangeSuffix));
			debugLog("normalContentView" + notificationViews);
			debugLog("normalContentView.get()" + notificationViews);
			notificationViews.setInt(R.id.notifyNormalPlay, "setImageResource", R.drawable.noti_pause);
		}
	}

	/**
	 * Seeking is done in onStopTrackingTouch, so progress changes during a drag are ignored here.
	 */
	@Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

    /**
     * Must implement for interface
     *
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // remove message Handler from updating progress bar
        handler.removeCallbacks(progressUpdater);
    }

    /**
     * Must implement for interface
     *
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // remove message Handler from updating progress bar
        handler.removeCallbacks(progressUpdater);
        // The progress value is in milliseconds because the seek bar's max is the player's
        // duration, so it can go straight to seekTo.
        if(mediaPlayer != null)
        	mediaPlayer.seekTo(seekBar.getProgress());

        // update timer progress again
        handler.postDelayed(progressUpdater, 1000);
    }
    
	/**
	 * Sends a local "notify_enable_wait" broadcast carrying the enabled flag; playSong sends false
	 * before it changes songs.
	 */
	void broadcastEnabled(boolean enabled) {
		Intent intent = new Intent("notify_enable_wait");
		intent.putExtra("enabled", enabled);
		android.support.v4.content.LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
	
	 /**
	  * First checks the URL with a HEAD request, then builds a new player and prepares it
	  * synchronously; both steps block on the network. It returns true only when both succeed. On
	  * an IOException the player is released and set to null. If the URL is unreachable,
	  * mediaPlayer is left as it was.
	  */
	 boolean prepareRemote(String path) {
		 boolean prepared = false;
		 if (isUrlReachable(path)) {
			 mediaPlayer = new MediaPlayer(); 
			 if (path != null) {
			    try {
			    	mediaPlayer.reset();
			    	mediaPlayer.setDataSource(path);
			    	mediaPlayer.prepare();
			    	prepared = true;
			    } catch (IOException e) {
			        Log.e(TAG, "prepareSoundCloud - IOException: " + e.getMessage());
				    prepared = false;
			        mediaPlayer.release();
			        mediaPlayer = null;
			    }	    
			 }
			 
	    }	
		 
		return prepared;
	 }


	private static boolean isUrlReachable(String urlString) {
		// the reachability check is always made over plain http
		urlString = urlString.replaceFirst("^https", "http");

		try {
			URL url = new URL(urlString);
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setConnectTimeout(3000);
			urlConnection.setReadTimeout(3000);
			urlConnection.setRequestMethod("HEAD");
			int responseCode = urlConnection.getResponseCode();
			return  (200 <= responseCode && responseCode <= 399);
		} catch (IOException e) {
			return false;
		}
	}



	/**
	 * Updates the progress bar and the elapsed time every second
	 *
	 */
	private Runnable progressUpdater = new Runnable() {
		// Reschedules itself only while a player exists. An exception, such as reading the
		// position of a released player, is logged before postDelayed runs, which ends the chain.
		@Override
		public void run() {
			try {
				if (mediaPlayer != null) {
					int currentPosition = mediaPlayer.getCurrentPosition();
					//update seek bar progress
					progressBar.setProgress(currentPosition);
	
					//update time text view
					elapsedTimeField.setText(formatTime(currentPosition));
					//check frequently 
					handler.postDelayed(this, 1000);
				}
			} catch (Exception e) {
				Log.e(TAG, "UpdateSongTime - e: " + e);
			}
		}
	};
	/**
	 * Minutes are not padded and seconds always have two digits. For example, 125000 ms gives 2
	 * minutes and 125 − 120 = 5 seconds, "2:05"; 3725000 ms gives "62:05".
	 */
	private static String formatTime(long millis) {
		String output = String.format(Locale.US, "%d:%02d",
									  TimeUnit.MILLISECONDS.toMinutes(millis), 
									  TimeUnit.MILLISECONDS.toSeconds(millis) - 
									  TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
		return output;
	}

	protected static final String TAG = MusicService.class.getSimpleName();
	/**
	 * Returns the longest prefix whose UTF-8 encoding fits in the byte limit; null or any
	 * exception gives "". Example with 7 "ñ" characters (14 bytes) and limit 10: while cutIndex is
	 * above the length it stays the whole string, 7 characters give 14 bytes and 6 give 12, so the
	 * loop stops at 5 characters, which is 10 bytes.
	 */
	private static String truncateToBytes(String str, int bytesToTruncate) {
		int bytesExpected = bytesToTruncate;
		String result = "";
		if (str == null) {
			return result;
		}
		try {
			
			// Cut the String assuming 1 char == 1 byte
			if (str.length() < bytesExpected)
				result = str.substring(0, str.length());
			else
				result = str.substring(0, bytesExpected);
			int cutIndex = bytesExpected;
	
			// While the String is still too long, cut it one char shorter
			while (result.getBytes("utf-8").length > bytesExpected) {
				cutIndex--;
				result = str.substring(0, (cutIndex > str.length()) ? str.length() : cutIndex);
			}
				
			return result;
		} catch (Exception e) {
			return "";
		}

	}
	// Debug output is disabled.
	static void debugLog(String message) {
	}

	private AlertingManager playlistManager;
	private ExecutorService executor;
	/**
	 * Resolver whose Volley queue is cancelled in onDestroy.
	 */
	SoundCloudResolver requestQueue;
    // Media Player
    MediaPlayer mediaPlayer;
	AudioManager audioManager;
	private TelephonyManager telephonyManager;
	private CallStateHandler phoneListener;
	private AudioFocusHelper playbackTracker;
	// Handler to update UI timer, progress bar etc,.
    Handler handler = new Handler();

	/**
	 * Only written to the debug log.
	 */
	private int currentSongIndex = 0;
    int position = 0;

    private DisplayConfig appConfig;
    ServerApi accountApi;
	private Toast toast;    
	private SysApplication app;
	private com.google.gson.Gson gson;

	/**
	 * Guards onDestroy's persistence and sync so they run at most once.
	 */
	private boolean destroyed = false;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    SeekBar progressBar;

    private ArrayList<HashMap<String, Object>> songs = new ArrayList<HashMap<String, Object>>();
	private File tempFile;
    private SongListLoader songLoader;

    private ImageButton playButton;
    ImageButton nextButton;
	private TextView headerTitle;
	TextView hearts;
	private TextView subtitleView;
	TextView elapsedTimeField;
    private TextView totalTimeField;
	int pendingCount;

    private RemoteViews notificationViews;
	private NotificationManager notificationManager;
    private aj notificationBuilder;

    /**
     * shuffle and repeatMode are loaded from preferences in init and written back in onDestroy;
     * repeatMode uses 0, 1 and 2 as handled in onCompletion.
     */
    private boolean shuffle = false;
    private int repeatMode = 0;
    private String[] songNames;
}
