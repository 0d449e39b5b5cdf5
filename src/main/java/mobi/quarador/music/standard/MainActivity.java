/*
 * Runs the app's main screen. onCreate starts MusicService and registers receivers, then builds
 * the header, play panel, seek bar and sliding playlist drawer, storing views and databases in
 * static fields that other classes read. onResume rebuilds the playlist adapter, reposts the
 * hearts counter runnable and removes the ongoing notification. onPause closes the drawer and
 * posts that notification again, using the buttons wired by setupNotificationButtons. The first
 * window focus does one-time work, including posting the encrypted account to the server.
 * shutdownApp runs from onDestroy or a close broadcast; it flushes counts to Tracker and stops the
 * service, and appDestroyed keeps it from running again until onNewIntent clears the flag.
 */
package mobi.quarador.music.standard;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.aj;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;

import com.c.a.ab;
import com.c.a.ac;
import com.c.a.ae;
import com.c.a.af;
import com.c.a.ag$1;
import com.c.a.f;
import com.c.a.h;
import com.facebook.appevents.AppEventsLogger;

import d.g;

import quarador.android.a032brycevine.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import mobi.quarador.music.aggregate.AggregateManager;
import mobi.quarador.music.aggregate.PlaylistGroupClickListener;
import mobi.quarador.music.aggregate.PlaylistGroupExpandListener;
import mobi.quarador.music.aggregate.ServerContentManager;
import mobi.quarador.music.aggregate.ServerResponseCallback;
import mobi.quarador.music.aggregate.playlist.PlaylistManager;
import mobi.quarador.music.aggregate.listview.ExpandablePlaylist;
import mobi.quarador.music.aggregate.listview.PlaylistAdapter;
import mobi.quarador.music.database.AlertingManager;
import mobi.quarador.music.database.GooglePlayManager;
import mobi.quarador.music.model.AlbumRecord;
import mobi.quarador.music.standard.ads.BannerAd;
import mobi.quarador.music.standard.apkCommunication.ApkCommunicationState;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.articon.ArticonRepository;
import mobi.quarador.music.standard.crypto.CryptoUtil;
import mobi.quarador.music.standard.history.HistoryCache;
import mobi.quarador.music.standard.mainView.QuaradorListener;
import mobi.quarador.music.standard.mainView.HeaderLayout;
import mobi.quarador.music.standard.mainView.HeaderLayout$1;
import mobi.quarador.music.standard.mainView.HeaderLayout$2;
import mobi.quarador.music.standard.mainView.HeaderLayout$3;
import mobi.quarador.music.standard.mainView.HeaderLayout$4;
import mobi.quarador.music.standard.mainView.HeartListener;
import mobi.quarador.music.standard.mainView.CloseListener;
import mobi.quarador.music.standard.mainView.HeaderSlideListener;
import mobi.quarador.music.standard.mainView.MenuOpenListener;
import mobi.quarador.music.standard.mainView.OpenListener;
import mobi.quarador.music.standard.mainView.PlayPanelLayout;
import mobi.quarador.music.standard.mainView.PlayPanelLayout$1;
import mobi.quarador.music.standard.mainView.PlayPanelLayout$2;
import mobi.quarador.music.standard.mainView.PlayPanelLayout$3;
import mobi.quarador.music.standard.mainView.PlayPanelLayout$4;
import mobi.quarador.music.standard.mainView.PlayPanelLayout$5;
import mobi.quarador.music.standard.mainView.SeekBarLayout;
import mobi.quarador.music.standard.mainView.SlidingDrawLayout;
import mobi.quarador.music.standard.mainView.SlidingDrawLayout$1;
import mobi.quarador.music.standard.mainView.SlidingDrawLayout$2;
import mobi.quarador.music.standard.mainView.SlidingDrawLayout$3;
import mobi.quarador.music.standard.mainView.SlidingDrawLayout$4;
import mobi.quarador.music.standard.mainView.SlidingHandleListener;
import mobi.quarador.music.standard.mainView.actions.SharingPagerManager;
import mobi.quarador.music.standard.playback.PlaybackTracker;
import mobi.quarador.music.standard.service.MusicService;
import mobi.quarador.music.standard.service.ShareTarget;
import mobi.quarador.music.standard.util.BroadcastActions;
import mobi.quarador.music.standard.util.CallerLogger;
import mobi.quarador.music.standard.util.ConnectivityReceiver;
import mobi.quarador.music.standard.util.FavoriteSongCache;
import mobi.quarador.music.standard.util.ResultCallback;
import mobi.quarador.music.standard.util.ServerApi;
import mobi.quarador.music.standard.util.ShakeController;
import mobi.quarador.music.standard.util.SongListLoader;
import mobi.quarador.music.standard.util.usage.UsageTracker;
import mobi.quarador.music.standard.BrowserConfig;
import com.velrivio.dev.Tracker;

public class MainActivity extends BaseActivity implements MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Also used as the tag of the wake lock created in acquireWakeLock.
     */
    protected static final String logTag = MainActivity.class.getSimpleName();
    /**
     * Measured height of adsLayout. A runnable posted in registerReceivers fills it in after
     * layout, so it reads 0 until that runnable has run.
     */
    public static int adsLayoutHeight;
    /**
     * Set to this activity on the last lines of onCreate and returned by getAppContext. It stays
     * null until the first onCreate gets that far.
     */
    private static Context activeContext;
    /**
     * Remote layout of the ongoing notification. setupNotificationButtons builds it, and onPause
     * sets its play or pause icon just before posting.
     */
    public static RemoteViews notificationViews;
    public static aj notificationBuilder;
    static int launchState;
    public static AlertingManager musicDatabase;
    public static GooglePlayManager downloadDatabase;
    /**
     * Index of the last pager column, SharingPagerManager.columnCount - 1. The pager returns to it
     * after startup layout, on a back press from a web view with no history, and when the menu
     * sends index -1.
     */
    public static int defaultPageIndex;
    /**
     * Drawer height in pixels: the saved "DrawerHeight" preference when it is nonzero, otherwise
     * the pager height measured after layout, which is also saved.
     */
    public static int drawerHeight;
    public static LinearLayout adsLayout;
    public static PlayPanelLayout playPanelLayout;
    public static SlidingDrawLayout slidingDrawLayout;
    /**
     * Source for playSong and onCompletion. Each entry needs an Integer under "songId", passed to
     * MediaPlayer.create as a resource id, and a "songName" value shown in the notification style.
     */
    private static ArrayList<HashMap<String, Object>> songList = new ArrayList<HashMap<String, Object>>();
    /**
     * onCreate replaces it with the music index list after Collections.shuffle has reordered it.
     * registerReceivers then hands it to SharingPagerManager, so it must be filled before that
     * call.
     */
    private static ArrayList<Map<String, Object>> shuffledSongs = new ArrayList<Map<String, Object>>();
    private static boolean initialized = false;
    /**
     * Placement number read by MainActivity$5, $6 and $7 when they send banner logs. It starts at
     * 4, and no method in this class changes it.
     */
    int adPlacement = 4;
    /**
     * Mirrors the drawer state as reported by the open and close listeners. onPause closes the
     * drawer only when this is true.
     */
    boolean drawerOpen = false;
    SharingPagerManager pagerAdapter;
    HeaderLayout headerLayout;
    /**
     * Blocking progress dialog controlled by notifyWaitReceiver. It is set back to null once
     * dismissed, so a repeated enable broadcast does not stack a second dialog and the next enable
     * creates a fresh one.
     */
    ProgressDialog streamingDialog;
    /**
     * When non-null, back presses go first to its custom view or page history, and the drawer
     * listeners show or hide the footer. onResume and onPause forward their lifecycle calls to its
     * web view.
     */
    public BrowserConfig webViewHolder;
    /**
     * A boxed Boolean that may be null. It is only read through Boolean.TRUE.equals, which treats
     * null as false.
     */
    public Boolean footerVisibleFlag;
    private MediaPlayer mediaPlayer;
    private NotificationManager notificationManager;
    private SeekBarLayout seekBarLayout;
    /**
     * Position in songList of the track playing through mediaPlayer. onCompletion moves it forward
     * and wraps it to 0 after the last entry.
     */
    private int currentSongIndex = 0;
    /**
     * Set by every startActivity call and cleared at the end of onPause. While it is false,
     * onPause destroys AggregateManager, so a pause caused by this activity launching another
     * keeps that state.
     */
    private boolean returningFromActivity;
    /**
     * Song named by the "AssignedSongName" extra of the launching or new intent. It is selected in
     * PlaylistManager when present and cleared in onPause.
     */
    private String assignedSongName;
    /**
     * Created together with updateRunnable on a resume that finds no handler, and the runnable is
     * posted on every resume. shutdownApp removes the callbacks and nulls handler, so the next
     * resume builds a new pair.
     */
    private Handler handler;
    private HeartsCounterUpdater updateRunnable;
    /**
     * Handles the three actions added in registerReceivers. This package's close suffix runs
     * shutdownApp and finishes. The lyrics suffix refreshes the record views. The shared close
     * action shuts down only when its extra names a different package.
     */
    private final BroadcastReceiver appCloseReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            debugTrace();
            new StringBuilder("onReceive==").append(intent.getAction());
            debugTrace();

            if (intent.getAction().equals(getPackageName() + BroadcastActions.closeActiveSuffix)) {
                shutdownApp();
                finish();
            } else if (intent.getAction().equals(getPackageName() + BroadcastActions.lyricsChangeSuffix)) {
                SharingPagerManager.updateRecordViews();
            } else if (intent.getAction().equals(BroadcastActions.closeActiveAction)) {
                if (intent.hasExtra(BroadcastActions.closeActiveAction)) {
                    final String packageName = intent.getStringExtra(BroadcastActions.closeActiveAction);

                    debugTrace();
                    // registerReceivers broadcasts this shared action with this app's own package
                    // name, so this check keeps the activity from closing itself; only a broadcast
                    // from another package closes it.
                    if (!packageName.equals(getPackageName())) {
                        new StringBuilder("== CLOSE APPLICATION == trigger by others - package: ").append(getPackageName());
                        shutdownApp();
                        finish();
                    }
                }
            }
        }
    };
    private PowerManager.WakeLock wakeLock;
    private boolean appDestroyed;
    private BroadcastReceiver connectivityReceiver;
    private boolean firstWindowFocus;
    private SongListLoader songLoader;
    /**
     * The removal broadcast carries data of the form "package:<name>". When the removed package's
     * data starts with "package:quarador.android", PlaylistManager is initialised again against
     * this activity, with false as its flag.
     */
    private final BroadcastReceiver packageRemovedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String dataString = intent.getData().toString();
                if (dataString.startsWith("package:quarador.android")) {
                    PlaylistManager.getInstance().init(MainActivity.this, false);
                }
            }
        }
    };
    /**
     * fromMenu and menuTargetIndex are set in onNewIntent when the menu returns with "menuToMain",
     * and they decide what the next back press in onKeyDown does. An index of -1 means the drawer
     * was opened for the menu.
     */
    private boolean fromMenu;
    private int menuTargetIndex;
    public Intent musicServiceIntent;
    /**
     * Local receiver, registered in onResume and unregistered in onPause. On "notify_enable_wait"
     * it shows a non-cancelable "Streaming..." dialog when the "enabled" extra is true and
     * dismisses it otherwise; any other action is ignored.
     */
    private BroadcastReceiver notifyWaitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Boolean enabled = intent.getBooleanExtra("enabled", false);
            new StringBuilder("notifyWaitCursor - action: ").append(action).append(", enabled: ").append(enabled);
            if ("notify_enable_wait".equals(action)) {
                if (enabled) {
                    if (streamingDialog == null) {
                        streamingDialog = ProgressDialog.show(MainActivity.this, "", "Streaming... Please wait...", true, false);
                    }
                } else {
                    if (streamingDialog != null && streamingDialog.isShowing()) {
                        streamingDialog.dismiss();
                        streamingDialog = null;
                    }
                }
            }

        }
    };
    /**
     * Banner whose auto refresh is switched on in onResume and off in onPause, with each change
     * mirrored into the "isAutorefreshEnabled" preference. onDestroy destroys it.
     */
    public BannerAd autoRefresher;

    /**
     * Static access to the most recent MainActivity that reached the end of onCreate. It returns
     * null before that.
     */
    public static Context getAppContext() {
        return MainActivity.activeContext;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * Setup runs in a fixed order: window and wake lock, then the shuffled song list, the server
     * content singleton and databases, then receivers and views, the notification layout, the
     * music service and connectivity. Intent-specific sticker handling comes last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long maxMemory = Runtime.getRuntime().maxMemory();
        new StringBuilder("onCreate - maxMemory:").append(Long.toString(maxMemory));
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        int memClass = am.getMemoryClass();
        new StringBuilder("onCreate - memoryClass:").append(Integer.toString(memClass));

        final SysApplication app = (SysApplication) getApplication();
        app.checkNetwork(false, null);

        ShakeController.register();

        initialized = true;
        CallerLogger.logCallerWithTag("refactory");

        launchState = 0;
        // The layout must be inflated before registerReceivers, which looks up the header, play
        // panel, seek bar, drawer and ads views by id.
        setContentView(R.layout.fragmentactivity_main_new);
        appDestroyed = false;
        // Wakes the screen and holds it bright for at most 15 seconds. The FLAG_KEEP_SCREEN_ON
        // added next keeps it on while the window is visible.
        acquireWakeLock(this);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        songLoader = new SongListLoader();
        // The list must be shuffled and stored in shuffledSongs before registerReceivers passes it
        // to SharingPagerManager.
        ArrayList<Map<String, Object>> list = SongListLoader.getMusicIndexList();
        Collections.shuffle(list);
        shuffledSongs = list;

        // Fills the shared ServerContentManager with the context, default preferences, package
        // name and an empty song list before it is registered on the EventBus.
        // onWindowFocusChanged later reads its context and packageName, and onDestroy unregisters
        // it.
        ServerContentManager sm = ServerContentManager.getInstance();
        sm.context = getApplicationContext();
        sm.preferences = PreferenceManager.getDefaultSharedPreferences(sm.context);
        sm.packageName = sm.context.getPackageName();
        sm.songs = new ArrayList<>();

        de.greenrobot.event.EventBus.getDefault().register(sm);

        musicDatabase = AlertingManager.getInstance(getApplicationContext());
        downloadDatabase = GooglePlayManager.getInstance(getApplicationContext());

        // Besides registering receivers, this builds SharingPagerManager and every main view. It
        // must therefore run before anything that touches SharingPagerManager.pager or the static
        // layouts.
        registerReceivers();
        // Builds notificationViews now; onPause attaches it to the ongoing notification.
        setupNotificationButtons();

        File sdDir = Environment.getExternalStorageDirectory();
        String destPath = sdDir.getPath() + "/.velrivio";
        File gdriveHOFlag = new File(destPath, "HandOverFlag");
        boolean gdriveOpenFlag = false;
        // A "HandOverFlag" file under .velrivio on external storage acts once: it is deleted as
        // soon as it is seen, and only whether it existed is passed to AggregateManager.init.
        if (gdriveHOFlag.exists()) {
            gdriveOpenFlag = true;
            gdriveHOFlag.delete();
        }
        AggregateManager.getInstance().init(this, gdriveOpenFlag);

        assignedSongName = getIntent().getStringExtra("AssignedSongName");
        new StringBuilder("onCreate - assignedSongName: ").append(assignedSongName);

        if (assignedSongName != null) {
            PlaylistManager.getInstance().selectSong(assignedSongName);
        }

        musicServiceIntent = new Intent(getApplicationContext(), MusicService.class);

        // Without a "dropboxBundle" extra the service starts with the normal play action, and a
        // sticker-page or cross-app sticker launch also asks it to stop the music. With the bundle
        // it starts with the alerting action instead.
        if (getIntent().getBundleExtra("dropboxBundle") == null) {
            musicServiceIntent.setAction(BroadcastActions.playServiceAction);
            if (getIntent().getAction() != null && (getIntent().getAction().equals(BroadcastActions.startArtIconPageAction) || getIntent().getAction().equals(BroadcastActions.startArtIconCrossAppAction))) {
                musicServiceIntent.putExtra("articonStopMusic", true);
            }
        } else {
            musicServiceIntent.setAction(BroadcastActions.playServiceAlertingStartAction);
        }
        startService(musicServiceIntent);

        // Listens for connectivity changes until onDestroy unregisters it.
        connectivityReceiver = new ConnectivityReceiver();
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        fromMenu = false;
        // firstWindowFocus lets onWindowFocusChanged run its one-time setup on the first focus
        // gain after this create.
        firstWindowFocus = true;
        app.initSession();

        // Sticker-page launch. An AI stat is counted for each share target whose package matches
        // the saved "directShare" preference, and one for a nonempty "ClickFrom" extra; the
        // notification's sticker button sends "3". ArticonActivity then opens in direct-share
        // mode.
        if (getIntent().getAction() != null && getIntent().getAction().equals(BroadcastActions.startArtIconPageAction)) {
            Intent articonIntent = new Intent(MainActivity.this, ArticonActivity.class);
            articonIntent.putExtra("directShare", getIntent().getStringExtra("directShare"));

            openStickerByName(prefs2.getString("directShare", ""));
            if (!TextUtils.isEmpty(getIntent().getStringExtra("ClickFrom"))) {
                SysApplication.incrementAiStat(getIntent().getStringExtra("ClickFrom"));
            }

            ArticonActivity.directShareFlag = true;
            startActivity(articonIntent);
        } else if (getIntent().getAction() != null && getIntent().getAction().equals(BroadcastActions.startArtIconCrossAppAction)) {
            final String stickerName = getIntent().getStringExtra("sticker_crossapp");

            if (!TextUtils.isEmpty(stickerName)) {
                final ProgressDialog dialog = new ProgressDialog(this);
                dialog.setCancelable(false);

                final Map<String, String> map = new HashMap<>();
                map.put("account", prefs2.getString("userAccount", ""));
                map.put("stickername", stickerName);

                new AsyncTask() {
                    String title = "";

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        dialog.show();
                    }

                    @Override
                    protected Object doInBackground(Object[] objects) {
                        // onPostExecute reads title after this returns. If title is still empty
                        // then, no detail screen opens and the dialog is just dismissed.
                        netUtil.stickerDetail(map, new ResultCallback() {
                            @Override
                            public void onResult(String response) {
                                title = response;
                            }
                        });
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        super.onPostExecute(o);
                        if (!TextUtils.isEmpty(title)) {
                            Intent intent = new Intent(MainActivity.this, DetailActivityNew.class);
                            intent.putExtra("rewardToDetail", title);
                            startActivity(intent);
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }.execute();
            }

        }

        // Until this point getAppContext still returns the previous instance, or null on the first
        // launch.
        activeContext = this;
        String account = prefs2.getString("userAccount", "");
        // Starts the usage tracker singleton with the saved account, or "" when none is saved.
        UsageTracker.getInstance(getApplicationContext(), account);
    }

    /**
     * Registers the close and lyrics receiver and the package-removal receiver, then broadcasts
     * the shared close action to other apps. It also creates SharingPagerManager and wires the
     * header, play panel, seek bar, drawer and ads layout. onNewIntent calls it again after
     * shutdownApp has unregistered both receivers.
     */
    private void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastActions.closeActiveAction);
        intentFilter.addAction(getPackageName() + BroadcastActions.closeActiveSuffix);
        intentFilter.addAction(getPackageName() + BroadcastActions.lyricsChangeSuffix);

        registerReceiver(appCloseReceiver, intentFilter);

        intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        intentFilter.addDataScheme("package");

        registerReceiver(packageRemovedReceiver, intentFilter);

        // Asks other apps listening for closeActiveAction to shut down. This activity's own
        // receiver, already registered above, ignores the broadcast because the extra carries its
        // own package name.
        Intent shutdown = new Intent(BroadcastActions.closeActiveAction);
        shutdown.putExtra(BroadcastActions.closeActiveAction, getPackageName());
        sendBroadcast(shutdown);

        // defaultPageIndex comes from the manager's column count: with 3 columns it is 2, the last
        // page.
        this.pagerAdapter = SharingPagerManager.getInstance(this, shuffledSongs, prefs2, prefsEditor2, screenHeight2, MainActivity.screenWidth2, netUtil);
        defaultPageIndex = SharingPagerManager.columnCount - 1;

        FrameLayout mainCoverLayout = (FrameLayout) findViewById(R.id.main_cover_layout);
        // Background bitmap sampled to the screen size, so a large cover image is not decoded at
        // full resolution.
        Bitmap bitmap = SysApplication.loadSampledBitmap(this, MainActivity.screenWidth2, screenHeight2);
        mainCoverLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));

        headerLayout = (HeaderLayout) findViewById(R.id.header_layout);
        ViewGroup.LayoutParams layoutParams = headerLayout.getLayoutParams();
        // The header takes 9% of the screen height, truncated: 1920 px gives 0.09 × 1920 = 172.8,
        // so 172 px.
        layoutParams.height = (int) (0.09 * screenHeight2);
        headerLayout.setLayoutParams(layoutParams);

        // Header views: click handlers and text sizes scaled to the screen width
        HeaderLayout header = headerLayout;
        int headerWidth = MainActivity.screenWidth2;
        RelativeLayout headerLeft = (RelativeLayout) header.findViewById(R.id.header_layout_left);
        ImageButton slidingButton = (ImageButton) header.findViewById(R.id.img_playlist_sliding_btn);
        headerLeft.setOnClickListener(new HeaderLayout$1(header));
        slidingButton.setOnClickListener(new HeaderLayout$2(header));
        header.playlistButton = (ImageButton) header.findViewById(R.id.img_playlist_sliding_btn);
        HeaderLayout.titleView = (TextView) header.findViewById(R.id.text_songtitle);
        // Integer division applies: width 1080 gives 54 px.
        HeaderLayout.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, headerWidth / 20);
        header.headerView = (TextView) header.findViewById(R.id.text_title);
        header.headerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, headerWidth / 20);
        header.heartButton = (ImageButton) header.findViewById(R.id.btnHeart);
        header.heartButton.setOnClickListener(new HeaderLayout$3(header));
        HeaderLayout.subtitleView = (TextView) header.findViewById(R.id.hearts_counter);
        // The hearts counter text is slightly smaller: a width of 1080 gives 1080 / 25 = 43 px
        // after integer division.
        HeaderLayout.subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, headerWidth / 25);
        header.moreButton = (ImageButton) header.findViewById(R.id.btnMore);
        header.moreButton.setOnClickListener(new HeaderLayout$4(header));

        // Each of the three header listeners first increments its own tracking count: R08, R03 or
        // R10.
        headerLayout.setBtnPlaylistSlidingOnClickListener(new HeaderSlideListener() {
            @Override
            public void onClick() {
                SysApplication.incrementTrackingCount("R08");
                // Goes through the drawer handle's click, the same path onKeyDown uses to close an
                // open drawer.
                SlidingDrawLayout.searchIcon.performClick();
            }
        });

        headerLayout.setBtnIconMoreOnClickListener(new MenuOpenListener() {
            @Override
            public void onClick() {
                SysApplication.incrementTrackingCount("R03");
                Intent intent = new Intent(MainActivity.this, MenuActivity.class);
                startActivity(intent);
            }
        });

        headerLayout.setBtnHeartClickListener(new HeartListener() {
            @Override
            public void onClick() {
                SysApplication.incrementTrackingCount("R10");
                startActivity(new Intent(MainActivity.this, RewardActivity.class));
            }
        });

        // The play panel's buttons are stored in static PlayPanelLayout fields, which playSong
        // later uses to switch the play icon.
        PlayPanelLayout playPanel = (PlayPanelLayout) findViewById(R.id.footer_layout_first);
        MainActivity.playPanelLayout = playPanel;
        int panelWidth = MainActivity.screenWidth2;
        PlayPanelLayout.prevButton = (ImageButton) playPanel.findViewById(R.id.btnPlay);
        PlayPanelLayout.prevButton.setOnClickListener(new PlayPanelLayout$1(playPanel));
        PlayPanelLayout.nextButton = (ImageButton) playPanel.findViewById(R.id.btnNext);
        PlayPanelLayout.nextButton.setOnClickListener(new PlayPanelLayout$2(playPanel));
        PlayPanelLayout.previousButton = (ImageButton) playPanel.findViewById(R.id.btnPrevious);
        PlayPanelLayout.previousButton.setOnClickListener(new PlayPanelLayout$3(playPanel));
        playPanel.quaradorButton = (Button) playPanel.findViewById(R.id.btnIcon_quarador);
        if (playPanel.quaradorButton != null) {
            // Shows the number of checked download links waiting in downloadDatabase.
            playPanel.setBtnGPCheck(downloadDatabase.countChecked());
            new StringBuilder("btnIcon_quaraDor COUNT==").append(downloadDatabase.countChecked());
            // Padding scales from a 518.4 px reference width and is truncated. At 1080 px the left
            // padding is 32 × 1080 / 518.4 = 66.67, giving 66, and the bottom is 27 × 1080 / 518.4
            // = 56.25, giving 56.
            playPanel.quaradorButton.setPadding((int) (panelWidth * 32 / 518.4), 0, 0, (int) (panelWidth * 27 / 518.4));
            playPanel.quaradorButton.setOnClickListener(new PlayPanelLayout$4(playPanel));
        }
        playPanel.alertingButton = (Button) playPanel.findViewById(R.id.btnAlertingList);
        if (playPanel.alertingButton != null) {
            // At a width of 1080 px this gives 35 × 1080 / 518.4 = 72.9, so a left padding of 72,
            // and 30 × 1080 / 518.4 = 62.5, so a top padding of 62.
            playPanel.alertingButton.setPadding((int) (panelWidth * 35 / 518.4), (int) (panelWidth * 30 / 518.4), 0, 0);
            playPanel.alertingButton.setOnClickListener(new PlayPanelLayout$5(playPanel));
        }

        // With checked links pending, it opens the stored link of one ischecked=1 row, deletes
        // that row by _id and broadcasts googlePlayCheckDeleteAction. With none pending it opens
        // the search_quaraDor URI.
        MainActivity.playPanelLayout.setBtnIconQuaradorOnClickListener(new QuaradorListener() {
            @Override
            public void onClick() {
                SysApplication.incrementTrackingCount("R02");
                Intent playbutton;
                if (downloadDatabase.countChecked() > 0) {
                    // Read the last checked download link, then remove it from the table
                    GooglePlayManager reader = MainActivity.downloadDatabase;
                    reader.database = reader.helper.getReadableDatabase();
                    AlbumRecord record = new AlbumRecord();
                    // The "1" limit returns at most one row, so the loop leaves record holding
                    // that row. An empty cursor would leave record with its default fields.
                    Cursor cursor = reader.database.query("googlePlayDownloadTable", reader.columns, "ischecked=1", null, null, null, null, "1");
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        record = new AlbumRecord();
                        record.id = cursor.getLong(0);
                        record.name = cursor.getString(1);
                        record.position = cursor.getInt(2);
                        cursor.moveToNext();
                    }
                    cursor.close();
                    // The link stored in the name column becomes the view intent's URI, and the
                    // new-task flag is set on it.
                    playbutton = new Intent(Intent.ACTION_VIEW, Uri.parse(record.name));
                    playbutton.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    GooglePlayManager writer = MainActivity.downloadDatabase;
                    writer.database = writer.helper.getWritableDatabase();
                    writer.database.delete("googlePlayDownloadTable", "_id=" + record.id, null);
                    Intent deleteIntent = new Intent();
                    deleteIntent.setAction(BroadcastActions.googlePlayCheckDeleteAction);
                    MainActivity.this.sendBroadcast(deleteIntent);
                } else {
                    playbutton = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.search_quaraDor)));
                    playbutton.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                startActivity(playbutton);
            }
        });

        MainActivity.playPanelLayout.setBtnAlertingClickListener(new SlidingHandleListener() {
            @Override
            public void onClick() {
                SysApplication.incrementTrackingCount("R01");
                SlidingDrawLayout.searchIcon.performClick();
            }
        });

        seekBarLayout = (SeekBarLayout) findViewById(R.id.footer_layout_pb);
        SeekBarLayout seekBarView = seekBarLayout;
        SeekBarLayout.seekBar = (SeekBar) seekBarView.findViewById(R.id.musicPB);
        SeekBarLayout.elapsedTimeView = (TextView) seekBarView.findViewById(R.id.music_time);
        SeekBarLayout.totalTimeView = (TextView) seekBarView.findViewById(R.id.music_time_total);

        SlidingDrawLayout drawer = (SlidingDrawLayout) findViewById(R.id.slidingdraw);
        MainActivity.slidingDrawLayout = drawer;
        // The drawer starts shifted down by the header height, so it sits below the header.
        drawer.setTranslationY(headerLayout.getLayoutParams().height);
        drawer.requestLayout();
        SlidingDrawLayout.searchIcon = (ImageView) drawer.findViewById(R.id.handle);
        ViewGroup.LayoutParams handleParams = SlidingDrawLayout.searchIcon.getLayoutParams();
        SlidingDrawLayout.searchIcon.setLayoutParams(handleParams);
        // The handle is never shown. It is used only through performClick from the header, the
        // play panel and the back key.
        SlidingDrawLayout.searchIcon.setVisibility(View.INVISIBLE);
        SlidingDrawLayout.playlistView = (ExpandablePlaylist) drawer.findViewById(R.id.content);
        SlidingDrawLayout.playlistView.setDivider(null);
        drawer.searchEditText = (EditText) drawer.findViewById(R.id.drawer_search);
        Drawable searchDrawable = android.support.v4.content.ContextCompat.getDrawable(drawer.context, R.drawable.cover_playlist_mag);
        // The search icon is fixed at 64 × 64 px, whatever the screen density.
        searchDrawable.setBounds(0, 0, 64, 64);
        drawer.searchEditText.setCompoundDrawables(searchDrawable, null, null, null);
        drawer.searchEditText.getBackground().setColorFilter(drawer.getResources().getColor(R.color.main_color),
                PorterDuff.Mode.SRC_ATOP);
        drawer.searchEditText.setTypeface(SysApplication.fontTypeface);
        drawer.searchEditText.setOnEditorActionListener(new SlidingDrawLayout$1(drawer));
        drawer.setOnDrawerOpenListener(new SlidingDrawLayout$2(drawer));
        drawer.setOnDrawerCloseListener(new SlidingDrawLayout$3(drawer));
        SlidingDrawLayout.playlistView.setOnTouchListener(new SlidingDrawLayout$4(drawer, drawer.context));

        // Posted so it runs after the pager has been laid out and has a real height. A saved
        // nonzero "DrawerHeight" wins; otherwise the measured height is saved, so later launches
        // keep the first measured size.
        SharingPagerManager.pager.post(new Runnable() {
            @Override
            public void run() {
                int height = prefs2.getInt("DrawerHeight", 0);
                if (height == 0) {
                    height = SharingPagerManager.pager.getHeight();
                    prefsEditor2.putInt("DrawerHeight", height);
                }
                MainActivity.drawerHeight = height;
                ViewGroup.LayoutParams drawerParams = MainActivity.slidingDrawLayout.getLayoutParams();
                drawerParams.height = height;
                MainActivity.slidingDrawLayout.setLayoutParams(drawerParams);
                // The apply() below writes both this flag and any DrawerHeight stored above.
                prefsEditor2.putBoolean("first_time_open", true);
                prefsEditor2.apply();
                SharingPagerManager.pager.setCurrentItem(MainActivity.defaultPageIndex);
            }
        });

        // Keeps drawerOpen in step with the drawer and switches the header arrow. When there is a
        // web view holder or footerVisibleFlag is true, opening shows the footer and closing hides
        // it. Both listeners end by calling startMusicService.
        MainActivity.slidingDrawLayout.setIOnOpenListener(new OpenListener() {
            @Override
            public void onClick() {
                drawerOpen = true;
                MainActivity.this.headerLayout.playlistButton.setImageResource(R.drawable.cover_arrow_up);

                // The footer only changes when a web view holder exists or footerVisibleFlag is
                // set.
                if (MainActivity.this.webViewHolder != null || Boolean.TRUE.equals(MainActivity.this.footerVisibleFlag)) {
                    View footerLayout = MainActivity.this.findViewById(R.id.footer_layout);
                    if (!footerLayout.isShown()) {
                        footerLayout.setVisibility(View.VISIBLE);
                    }
                }
                AggregateManager.getInstance().startMusicService();
            }
        });
        MainActivity.slidingDrawLayout.setIOnCloseListener(new CloseListener() {
            @Override
            public void onClick() {
                drawerOpen = false;
                MainActivity.this.headerLayout.playlistButton.setImageResource(R.drawable.cover_arrow_down);
                View footerLayout = MainActivity.this.findViewById(R.id.footer_layout);
                // The footer is invalidated even when its visibility did not change.
                if ((MainActivity.this.webViewHolder != null || Boolean.TRUE.equals(MainActivity.this.footerVisibleFlag)) && footerLayout.isShown()) {
                    footerLayout.setVisibility(View.GONE);
                }
                footerLayout.invalidate();
                AggregateManager.getInstance().startMusicService();
            }
        });

        adsLayout = (LinearLayout) findViewById(R.id.ads_layout_main);
        // The height is read in a posted runnable because it is 0 until layout has run.
        adsLayout.post(new Runnable() {
            @Override
            public void run() {
                adsLayoutHeight = adsLayout.getHeight();
            }
        });

        // 利用Builder產生Notification
        notificationBuilder = new aj(getApplicationContext());

    }

    /**
     * Wires the notification buttons. Play, next and previous start MusicService with their own
     * actions; the intents differ by action, so each gets a distinct PendingIntent even with
     * request code 0 and FLAG_UPDATE_CURRENT. Power sends this package's close broadcast, which
     * appCloseReceiver turns into shutdownApp and finish. Sticker relaunches MainActivity with
     * startArtIconPageAction and ClickFrom "3".
     */
    private void setupNotificationButtons() {
        notificationViews = new RemoteViews(getPackageName(), R.layout.notification_layout);
        notificationViews.setViewVisibility(R.id.notifySticker, View.VISIBLE);

        Intent nPlayIntent = new Intent(getApplicationContext(), MusicService.class);
        nPlayIntent.setAction(BroadcastActions.changePlayAction);
        PendingIntent nPlayPendingIntent = PendingIntent.getService(getApplicationContext(), 0, nPlayIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationViews.setOnClickPendingIntent(R.id.notifyNormalPlay, nPlayPendingIntent);

        Intent nNextIntent = new Intent(getApplicationContext(), MusicService.class);
        nNextIntent.setAction(BroadcastActions.changeNextAction);
        PendingIntent nNextPendingIntent = PendingIntent.getService(getApplicationContext(), 0, nNextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationViews.setOnClickPendingIntent(R.id.notifyNormalNext, nNextPendingIntent);

        Intent nPreviousIntent = new Intent(getApplicationContext(), MusicService.class);
        nPreviousIntent.setAction(BroadcastActions.changePreviousAction);
        PendingIntent nPreviousPendingIntent = PendingIntent.getService(getApplicationContext(), 0, nPreviousIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationViews.setOnClickPendingIntent(R.id.notifyNormalPrevious, nPreviousPendingIntent);

        Intent nPowerIntent = new Intent(getPackageName() + BroadcastActions.closeActiveSuffix);
        PendingIntent nPowerPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, nPowerIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationViews.setOnClickPendingIntent(R.id.notifyNormalPower, nPowerPendingIntent);


        Intent nStickerIntent = new Intent(getApplicationContext(), MainActivity.class);
        nStickerIntent.setAction(BroadcastActions.startArtIconPageAction);
        nStickerIntent.putExtra("ClickFrom", "3");
        PendingIntent nStickerPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, nStickerIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationViews.setOnClickPendingIntent(R.id.notifySticker, nStickerPendingIntent);
    }

    /**
     * Releases any previous player before creating one, so only one MediaPlayer is live, and
     * registers this activity for completion. The index must be within songList. It also passes
     * the song name to notificationBuilder as a BigTextStyle and switches the play button to the
     * suspend icon.
     */
    private void playSong(int index) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(this, (Integer) songList.get(index).get("songId"));
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.start();
        notificationBuilder.a(new NotificationCompat.BigTextStyle().bigText(songList.get(index).get("songName").toString()));
        PlayPanelLayout.prevButton.setImageResource(R.drawable.suspend);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Moves to the next song, or back to the first after the last. With 3 songs, completing index
     * 2 restarts at 0. The index is updated only after playSong returns.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (currentSongIndex < (songList.size() - 1)) {
            playSong(currentSongIndex + 1);

            currentSongIndex = currentSongIndex + 1;
        } else {
            playSong(0);
            currentSongIndex = 0;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Releases in order: the ad banner, the EventBus registration, the connectivity receiver, the
     * application's progress dialog, then the screen-on flag and the wake lock. shutdownApp runs
     * last and does nothing if a close broadcast already ran it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        CallerLogger.logCallerWithTag("refactory");

        if (autoRefresher != null) {
            autoRefresher.destroy();
        }

        ServerContentManager sm = ServerContentManager.getInstance();
        de.greenrobot.event.EventBus.getDefault().unregister(sm);

        unregisterReceiver(connectivityReceiver);
        final SysApplication app = (SysApplication) getApplication();
        if (app.progressDialog != null) {
            app.progressDialog.dismiss();
            app.progressDialog = null;
        }

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        releaseWakeLock();

        shutdownApp();
    }

    /**
     * Runs once while appDestroyed is false. It closes the PlaylistManager and HistoryCache
     * databases, unregisters both receivers added in registerReceivers and stops the hearts
     * runnable. Unless BaseActivity.idLoaded is set, it also hands counts to Tracker and ends
     * playback sessions. Finally it resets sharing state, sends destroyAppAction to MusicService,
     * cancels the notification and stops the service.
     */
    final void shutdownApp() {
        if (!appDestroyed) {

            PlaylistManager.getInstance().playlistDb.close();
            PlaylistManager.getInstance().userAddDb.close();
            PlaylistManager.getInstance().releaseResources();
            HistoryCache.getInstance().database.close();

            // release all resources
            unregisterReceiver(packageRemovedReceiver);
            // Unregistering a receiver that is not registered throws IllegalArgumentException, so
            // the appDestroyed guard matters here. onNewIntent registers both receivers again
            // after a shutdown.
            unregisterReceiver(appCloseReceiver);
            // Hearts
            if (handler != null) {
                handler.removeCallbacks(updateRunnable);
                handler = null;
            }

            // serializeAndClear empties both maps whatever happens next, so these counts are sent
            // below only when idLoaded is false and are otherwise dropped.
            String pictureSharing = serializeAndClear(SharingPagerManager.getImageIdMap());
            String textSharing = serializeAndClear(SharingPagerManager.getTextIdMap());

            String trackingData = app2.buildTrackingString();

            // Each nonempty string goes to its own Tracker slot, and its source counts are cleared
            // only after being handed over. Empty strings are skipped and their counts are left in
            // place.
            if (!BaseActivity.idLoaded) {
                if (!TextUtils.isEmpty(trackingData)) {
                    Tracker.setExtraValue(0, trackingData);
                    SysApplication.clearTrackingCounts();
                }

                if (!TextUtils.isEmpty(pictureSharing)) {
                    Tracker.setExtraValue(1, pictureSharing);
                }

                if (!TextUtils.isEmpty(textSharing)) {
                    Tracker.setExtraValue(2, textSharing);
                }

                // S25, S26, AI
                String s25trackingString = BaseActivity.buildParamString("S25");
                if (!TextUtils.isEmpty(s25trackingString)) {
                    Tracker.setExtraValue(4, s25trackingString);
                    SysApplication.clearStats("S25");
                }

                String s26trackingString = BaseActivity.buildParamString("S26");
                if (!TextUtils.isEmpty(s26trackingString)) {
                    Tracker.setExtraValue(5, s26trackingString);
                    SysApplication.clearStats("S26");
                }

                String aiStatJaon = super.buildStatisticsJson();
                if (!TextUtils.isEmpty(aiStatJaon)) {
                    Tracker.addExtraParam("AI", aiStatJaon);
                    SysApplication.clearStats("AI");
                }

                SysApplication application = app2;
                // Ends the session, play and stay timers, commits the tracker, then logs the
                // playback timer.
                PlaybackTracker tracker = SysApplication.getPlayerState();
                tracker.session.end();
                tracker.endPlaySession();
                tracker.endStaySession();
                tracker.commit();
                application.logPlaybackTimer();
                // The event label is the saved account, or "" when none is saved.
                Tracker.setEventLabel(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("userAccount", ""));
                new StringBuilder("trackingData ===").append(trackingData).append(" ,pictureSharing ===").append(pictureSharing)
                        .append(" ,textSharing==").append(textSharing).append(" ,getS25trackingString ==").append(s25trackingString)
                        .append(" ,getS26trackingString ==").append(s26trackingString);
                Tracker.setGameStagePause(",," + advertisingId, SysApplication.getServerUrl());
                ServerApi.clearStartPlayTime(prefs2);
            }
            // Reset whether or not tracking ran, so a later shutdown sends data unless idLoaded is
            // set again.
            BaseActivity.idLoaded = false;
            SharingPagerManager.clearCounts();
            SharingPagerManager.releaseInstance();
            // MusicService is started with destroyAppAction, then stopService is called with the
            // same intent.
            final Intent shutdownSvc = new Intent(this, MusicService.class);
            shutdownSvc.setAction(BroadcastActions.destroyAppAction);
            this.startService(shutdownSvc);
            cancelNotification();
            new StringBuilder("destroyApp - stopService: ").append(shutdownSvc);
            stopService(shutdownSvc);
            appDestroyed = true;
        }
    }

    /**
     * Runs when the user leaves the activity on purpose, for example with Home. Like the drawer
     * listeners, it calls startMusicService.
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        AggregateManager.getInstance().startMusicService();
    }

    /**
     * Handles only KEYCODE_BACK and always consumes it by returning true. A web view's fullscreen
     * video or page history takes the press first. Otherwise fromMenu decides between reopening
     * MenuActivity and paging or closing. An open drawer is closed through its handle, which
     * cancels sending the task to the background. When nothing else applies, the task moves back
     * instead of finishing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean r = true;
        boolean process_back = false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                boolean isMenuEnabled = false;
                // A fullscreen custom view is dismissed only when the page URL equals the
                // youtube_link resource; otherwise the web view goes back in its history if it
                // can.
                if (webViewHolder != null) {
                    // WebView has forcus -> check history or close visibility
                    if (webViewHolder.url.equals(getString(R.string.youtube_link)) && webViewHolder.customView != null) {
                        this.webViewHolder.chromeClient.onHideCustomView();
                    } else if (webViewHolder.navigator.webView.canGoBack()) {
                        this.webViewHolder.navigator.goBack();
                    } else {
                        if (fromMenu) {
                            // Side menu open
                            // first trigger press back close the drawer, second press will open MenuActivity
                            isMenuEnabled = !slidingDrawLayout.opened;
                        } else {
                            SharingPagerManager.pager.setCurrentItem(defaultPageIndex);
                        }
                    }
                } else {
                    if (fromMenu) {
                        // When the menu sent -1 and the drawer is open, the drawer is closed here;
                        // the menu still reopens below.
                        if (menuTargetIndex == -1 && slidingDrawLayout.opened) {
                            slidingDrawLayout.closeDrawer();
                        }
                        isMenuEnabled = true;
                    } else {

                        process_back = true;
                    }
                }
                // Handle opend drawer
                if (slidingDrawLayout.opened) {
                    // Clicking the handle closes the drawer, and clearing process_back keeps the
                    // task in front.
                    process_back = false;
                    SlidingDrawLayout.searchIcon.performClick();
                }

                if (isMenuEnabled) {
                    Intent resultActivity = new Intent(this, MenuActivity.class);
                    startActivity(resultActivity);
                    fromMenu = false;
                } else {
                    if (process_back) {
                        // moveTaskToBack keeps the activity alive in the background instead of
                        // finishing it.
                        this.moveTaskToBack(true);
                    }
                }
                break;
            default:
                r = super.onKeyDown(keyCode, event);
                break;
        }

        return r;
    }

    /**
     * Cancels notification id 1, posted in onPause, and nulls the manager. A null manager is what
     * lets the next onPause post the notification again.
     */
    private void cancelNotification() {
        if (notificationManager != null) {
            notificationManager.cancel(1);
            notificationManager = null;
        }
    }

    /**
     * After a shutdownApp, registerReceivers and setupNotificationButtons run again. This
     * re-registers the receivers, rewires every view and recreates the SharingPagerManager that
     * shutdownApp released.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        new StringBuilder("getAction==").append(intent.getAction());
        new StringBuilder("IntExtra==").append(intent.getIntExtra("menuToMain", defaultPageIndex));

        if (appDestroyed) {
            registerReceivers();
            setupNotificationButtons();
        }

        // An index of -1 shows the default page and opens the drawer; any other value selects that
        // pager page. Either way fromMenu and menuTargetIndex shape the next back press.
        if (intent.hasExtra("menuToMain")) {
            int index = intent.getIntExtra("menuToMain", defaultPageIndex);

            if (index == -1) {
                SharingPagerManager.pager.setCurrentItem(defaultPageIndex);
                if (!slidingDrawLayout.opened) {
                    slidingDrawLayout.openDrawer();
                }
            } else {
                SharingPagerManager.pager.setCurrentItem(index);
            }

            fromMenu = true;
            menuTargetIndex = index;
        }

        assignedSongName = intent.getStringExtra("AssignedSongName");
        new StringBuilder("onNewIntent - assignedSongName: ").append(assignedSongName);

        if (assignedSongName != null) {
            PlaylistManager.getInstance().selectSong(assignedSongName);
        }

        // Cleared so a later onDestroy or close broadcast can run shutdownApp again.
        appDestroyed = false;
        // Same sticker-page handling as in onCreate, except that ArticonActivity.directShareFlag
        // is not set here.
        if (intent.getAction() != null && intent.getAction().equals(BroadcastActions.startArtIconPageAction)) {
            Intent articonIntent = new Intent(MainActivity.this, ArticonActivity.class);
            articonIntent.putExtra("directShare", intent.getStringExtra("directShare"));

            openStickerByName(prefs2.getString("directShare", ""));
            if (!TextUtils.isEmpty(intent.getStringExtra("ClickFrom"))) {
                SysApplication.incrementAiStat(intent.getStringExtra("ClickFrom"));
            }
            startActivity(articonIntent);
        }
    }

    /**
     * Resume work: restart playback paused by the system, rebuild the playlist adapter, repost the
     * hearts runnable, turn the banner's auto refresh on, remove the ongoing notification and
     * listen for streaming-wait broadcasts.
     */
    @Override
    protected void onResume() {
        super.onResume();
        CallerLogger.logCallerWithTag("refactory");
        // isStopped is true while the activity is resumed; onPause sets it back to false.
        app2.currentActivity = this;
        app2.isStopped = true;

        // Restarts playback through MusicService only when isAppActive is false and
        // isPausedBySystem is set. The flag is cleared first, so this happens once per system
        // pause.
        if (!app2.isAppActive && app2.isPausedBySystem) {
            app2.isPausedBySystem = false;
            new StringBuilder("isMusicPlaying ==").append(app2.isAppActive);
            Intent playIntent = new Intent(getApplicationContext(), MusicService.class);
            playIntent.setAction(BroadcastActions.changePlayAction);
            startService(playIntent);
        }

        if (this.webViewHolder != null) {
            this.webViewHolder.webView.onResume();
        }

        // Init Playlist
        AggregateManager aggregateManager = AggregateManager.getInstance();
        // Rebuilt on every resume from PlaylistManager.entries, with the first group expanded and
        // the play indicator updated.
        aggregateManager.playlistView = (ExpandablePlaylist) aggregateManager.activity.findViewById(R.id.content);
        aggregateManager.listAdapter = new PlaylistAdapter(aggregateManager.activity, PlaylistManager.getInstance().entries);
        aggregateManager.playlistView.setAdapter(aggregateManager.listAdapter);
        aggregateManager.playlistView.expandGroup(0);
        aggregateManager.playlistView.setOnGroupClickListener(new PlaylistGroupClickListener(aggregateManager));
        aggregateManager.playlistView.setOnGroupExpandListener(new PlaylistGroupExpandListener(aggregateManager));
        PlaylistManager.getInstance().updatePlayIndicator();

        ShakeController.unregister();

        // Skipped while ApkCommunicationState.enabled is set; showInterstitial also needs the
        // network to have been checked.
        if (!ApkCommunicationState.enabled) {
            showInterstitial();
        }

        TextView mTextView = HeaderLayout.subtitleView;
        // The handler and runnable pair is reused across resumes and posted once on each resume.
        if (handler == null) {
            handler = new Handler();
            updateRunnable = new HeartsCounterUpdater(this, mTextView);
        }

        handler.post(updateRunnable);

        AppEventsLogger.activateApp(this);

        //Use onResume to enable AutoRefresher
        if (autoRefresher != null) {
            // commit() writes the preference synchronously here, while onPause writes the false
            // value with apply().
            autoRefresher.setAutoRefresh(true);
            prefsEditor2.putBoolean("isAutorefreshEnabled", true).commit();
        }

        // The ongoing notification is removed while the screen is in front; onPause posts it
        // again.
        cancelNotification();
        // Registered here and unregistered in onPause, so the streaming dialog can only appear
        // while the activity is resumed.
        android.support.v4.content.LocalBroadcastManager.getInstance(this).registerReceiver(notifyWaitReceiver, new IntentFilter("notify_enable_wait"));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        new StringBuilder("onWindowFocusChanged - hasFocus: ").append(hasFocus).append(", createInited: ").append(firstWindowFocus);

        // Runs only on the first focus gain after onCreate. Clearing firstWindowFocus at the end
        // makes later focus changes do nothing.
        if (hasFocus && firstWindowFocus) {
            ViewGroup.LayoutParams lp_drawer = slidingDrawLayout.getLayoutParams();
            // If the posted runnable has not yet sized the drawer, the pager's current height is
            // used instead.
            if (lp_drawer.height == 0) {
                lp_drawer.height = SharingPagerManager.pager.getHeight();
                slidingDrawLayout.setLayoutParams(lp_drawer);
            }

            // Reloads the favorite songs cache and syncs it for the saved account.
            FavoriteSongCache favoriteSongCache = FavoriteSongCache.getInstance(this);
            favoriteSongCache.refreshCache();
            favoriteSongCache.syncFavorites(netUtil.getUserAccount(prefs2));

            // Passes the AppsFlyer_KEY resource and Tracker.deviceId to the com.appsflyer SDK,
            // then the application context.
            com.appsflyer.b_2.c(getString(R.string.AppsFlyer_KEY));
            com.appsflyer.b_2.b(Tracker.deviceId);
            com.appsflyer.b_2.a(getApplicationContext());

            // The application's drawableCache is set from ArticonRepository before
            // notifyDataSetChanged, so the list redraws after the cache is in place.
            PlaylistAdapter listAdapter = AggregateManager.getInstance().listAdapter;
            ((SysApplication) listAdapter.context.getApplicationContext()).drawableCache = ArticonRepository.forContext(listAdapter.context);

            AggregateManager.getInstance().listAdapter.notifyDataSetChanged();

            SysApplication app = ((SysApplication) getApplication());
            app.checkNetwork(true, this);

            // Post the account and package name as an encrypted form to the server
            ServerContentManager sm = ServerContentManager.getInstance();
            // The account is read from the preferences of the context stored in
            // ServerContentManager, and is "" when none is saved.
            final String account = PreferenceManager.getDefaultSharedPreferences(sm.context).getString("userAccount", "");
            ag$1 body;
            try {
                // Field names and values are each encrypted with CryptoUtil before form encoding.
                // The checks below throw on a size of 0 or one above Integer.MAX_VALUE, and any
                // exception is logged and leaves body null.
                com.c.a.t formEncodingBuilder = new com.c.a.t().a(CryptoUtil.encrypt("account"), CryptoUtil.encrypt(account)).a(CryptoUtil.encrypt("packagename"), CryptoUtil.encrypt(sm.packageName));
                if (formEncodingBuilder.b.b == 0L) {
                    throw new IllegalStateException("Form encoded body must have at least one part.");
                }
                ab contentType = com.c.a.t.a;
                d.d_2 buffer = formEncodingBuilder.b;
                if (buffer.b > 2147483647L) {
                    throw new IllegalArgumentException("size > Integer.MAX_VALUE: " + buffer.b);
                }
                int size = (int) buffer.b;
                g content = size == 0 ? g.b : new d.r(buffer, size);
                body = new ag$1(contentType, content);
            } catch (Exception e) {
                Log.e("ServerContent", "fetchServer - Exception: " + e);
                body = null;
            }
            af senderBuilder = new af();
            // The server base comes from the "quarador.server" system property, falling back to
            // the built-in default, with "/service/resource" appended.
            String url = System.getProperty("quarador.server", "https://api.server.example:8443") + "/service/resource";
            if (url.regionMatches(true, 0, "ws:", 0, 3)) {
                url = "http:" + url.substring(3);
            } else if (url.regionMatches(true, 0, "wss:", 0, 4)) {
                url = "https:" + url.substring(4);
            }

            com.c.a.x httpUrl = com.c.a.x.b(url);
            // An unparsable URL throws here, before any request is built.
            if (httpUrl == null) {
                throw new IllegalArgumentException("unexpected url: " + url);
            }
            // The POST request carries the encrypted form body built above.
            ae senderRequest = senderBuilder.a(httpUrl).a("POST", body).a();
            ac senderClient = new ac();
            f call = new f(senderClient, senderRequest);
            ServerResponseCallback callback = new ServerResponseCallback(sm);
            // call.b is flipped under the call's lock, so executing the same call a second time
            // throws instead of sending twice. The result goes to ServerResponseCallback.
            synchronized (call) {
                if (call.b) {
                    throw new IllegalStateException("Already Executed");
                }
                call.b = true;
            }
            call.a.d.a(new h(call, callback, (byte) 0));

            // Cleared only after the request has been dispatched. If anything above throws, the
            // flag stays set and the next focus gain runs this block again.
            firstWindowFocus = false;
        }

    }

    /**
     * Pause work: close the drawer, release AggregateManager unless another activity was launched
     * from here, post the ongoing notification, turn the banner's auto refresh off and stop
     * listening for streaming-wait broadcasts.
     */
    @Override
    protected void onPause() {
        super.onPause();

        AppEventsLogger.deactivateApp(this);

        CallerLogger.logCallerWithTag("refactory");
        // Matches the true value set in onResume.
        app2.isStopped = false;

        if (drawerOpen) {
            slidingDrawLayout.closeDrawer();
        }

        if (this.webViewHolder != null) {
            this.webViewHolder.webView.onPause();
        }

        // getInstance is called before destroy, and the state is kept only when this pause follows
        // a startActivity from this activity.
        if (!returningFromActivity) {
            AggregateManager.getInstance();
            AggregateManager.destroy();
        }

        // Reset so the next pause is judged on its own.
        returningFromActivity = false;
        ShakeController.reset();
        assignedSongName = null;
        // Calls into the postitial SDK only when APK communication is off, no AggregateManager
        // launch is pending and the network has been checked.
        if (!ApkCommunicationState.enabled) {
            if (!AggregateManager.getInstance().launchPending && app2.networkChecked) {
                {
                    com.WelreNex.postitial.a_2.a(this).b(this);
                }
            }
        }

        // A non-null manager means the notification is already showing, so it is posted once per
        // pause and resume cycle.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

            // Make a pendingIntent for launching your activity
            notificationBuilder.a(R.drawable.gcm_icon);
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            // Tapping the notification reopens MainActivity. Request code 1 keeps this
            // PendingIntent apart from the buttons' code-0 intents.
            PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.d = pi;
            // FLAG_ONGOING_EVENT marks the notification as ongoing, so the user cannot swipe it
            // away.
            notificationBuilder.B.flags |= Notification.FLAG_ONGOING_EVENT;
            Notification build = notificationBuilder.a();

            // The play button shows pause while isAppActive is true and play otherwise.
            if (app2.isAppActive) {
                notificationViews.setInt(R.id.notifyNormalPlay, "setImageResource", R.drawable.noti_pause);
            } else {
                notificationViews.setInt(R.id.notifyNormalPlay, "setImageResource", R.drawable.noti_play);
            }
            build.contentView = notificationViews;
            // Uses the same id 1 that cancelNotification cancels.
            this.notificationManager.notify(1, build);
        }

        // Mirrors onResume: auto refresh is turned off and the preference is written with apply().
        if (autoRefresher != null) {
            autoRefresher.setAutoRefresh(false);
            prefsEditor2.putBoolean("isAutorefreshEnabled", false).apply();
        }
        //刪掉Notify Receiver
        android.support.v4.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(notifyWaitReceiver);
    }

    /**
     * Every launch made through this activity, including the external view intents, sets
     * returningFromActivity so the next onPause keeps AggregateManager.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        returningFromActivity = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        SysApplication.resumePlayer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        CallerLogger.logCallerWithTag("refactory");
        SysApplication.reloadPlayer();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        new StringBuilder("onActivityResult....,requestCode ==").append(requestCode).append(" ,resultCode ==").append(resultCode);
    }

    ////Util Part

    private static String serializeAndClear(Map<String, Integer> trackingData) {
        // Joins entries as key:value pairs separated by commas, with no trailing comma, in the
        // map's iteration order. For example {a=2, b=5} gives "a:2,b:5", and an empty map gives
        // "".
        String str = "";
        int counter = 0;

        for (Map.Entry<String, Integer> entry : trackingData.entrySet()) {
            ++counter;
            // Once counter equals the size, this is the last entry, so no comma follows it.
            if (trackingData.size() == counter) {
                str += entry.getKey() + ":" + entry.getValue();
            } else {
                str += entry.getKey() + ":" + entry.getValue() + ",";
            }
        }

        // Clearing here means each count is returned to the caller once.
        trackingData.clear();
        return str;
    }

    static void debugTrace() {
    }

    /**
     * Creates the lock only when the field is empty. It is not reference-counted, so a single
     * release frees it, and acquire(15000) lets it lapse after 15 seconds even if never released.
     */
    synchronized private void acquireWakeLock(Context context) {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                            | PowerManager.ACQUIRE_CAUSES_WAKEUP
                            | PowerManager.ON_AFTER_RELEASE, logTag);
            wakeLock.setReferenceCounted(false);
            wakeLock.acquire(15000);
        }
    }

    /**
     * Releases and clears the lock only while it is still held. After the 15-second timeout,
     * isHeld is false and the field keeps the lapsed lock.
     */
    synchronized private void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * Does nothing until the application's networkChecked flag is set.
     */
    public final void showInterstitial() {
        if (app2.networkChecked) {
            com.WelreNex.postitial.a_2.a(this).a(this);
        }
    }

    /**
     * Counts an AI stat with the code of each ShareTarget whose packageName equals the given
     * string; when none matches, nothing is counted.
     */
    private static void openStickerByName(String packageName) {
        for (ShareTarget target : ShareTarget.values()) {
            if (target.packageName.equals(packageName)) {
                SysApplication.incrementAiStat(target.code);
            }
        }
    }
}
