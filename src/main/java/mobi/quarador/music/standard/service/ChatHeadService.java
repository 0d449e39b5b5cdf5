/*
 * Runs a background service that polls which app is in the foreground and, when it matches a
 * ShareTarget entry, floats a draggable icon window and a hidden remove target over it. A handler
 * loop calls checkTopApp every 500 ms, starting 1 s after a start command or screen-on broadcast.
 * checkTopApp reloads per-screen icon positions from a JSON file, counts stable ticks and moves
 * the icon when the screen changes; showViews and removeViews attach and detach the windows. The
 * touch listener turns a short tap into a launch of MainActivity and a drag into a saved position.
 * A long press dropped on the remove target disables the feature and stops the service. Shared
 * state is the current package and class names, savedPositions (reread from disk before each use)
 * and the iconAttached/viewsRemoved flags that keep WindowManager calls off detached views.
 */
package mobi.quarador.music.standard.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;

import quarador.android.a032brycevine.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.util.BroadcastActions;
import mobi.quarador.music.standard.util.DisplayConfig;
import mobi.quarador.music.standard.util.FileUtils;
import mobi.quarador.music.standard.util.extendobject.ImageViewTemplate;

public class ChatHeadService extends Service {

    static final String TAG = ChatHeadService.class.getSimpleName();
    // Static application var
    static int screenWidth; // screen width(pixels)
    /**
     * Both sizes come from the "appWidth"/"appHeight" preferences in onCreate and are 0 when never
     * stored; screenSize copies them and all clamping and centering below uses screenSize.
     */
    static int screenHeight; // screen height(pixels)

    private SysApplication app; // app instance
    private DisplayConfig appData; //data class
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    // Flag to control polling start/stop
    private boolean running = true;
    /**
     * Set true once removeViews has detached the windows; every updateViewLayout call checks it so
     * no update targets a view that is no longer in the WindowManager. pollTask clears it right
     * after showViews adds the windows back.
     */
    boolean viewsRemoved = false;

    private ActivityManager activityManager;

    // Views
    WindowManager windowManager;
    RelativeLayout chatHeadView, removeView;
    ImageView removeImage;


    Handler handler;
    /**
     * True from the showViews call in pollTask until removeViews; it keeps the windows from being
     * added twice and makes removeViews do nothing when nothing is attached.
     */
    boolean iconAttached;
    /**
     * Set by checkTopApp on each poll; on SDK 21 and above the class name is the marker
     * "lollipop", because only the foreground process name is read there.
     */
    String currentPackageName;
    String currentClassName;
    /**
     * The launchActivity of the matched ShareTarget, stored in preferences on a tap so
     * MainActivity can read it.
     */
    String activeAppName;

    /**
     * Start empty so checkTopApp's change test treats the first detected screen as no change;
     * showViews sets both after attaching.
     */
    private String lastPackageName = "";
    private String lastClassName = "";

    /**
     * Counts consecutive polls in which a ShareTarget matched; reset to 0 when a poll finds no
     * match, and compared with that target's flags value to delay showing the icon.
     */
    private long stableTicks = 0;
    private ImageViewTemplate chatHeadImage;

    private boolean hasMenuKey = false;

    /**
     * Keys are "package_class" or "package_forCrossapp"; each value is a two-item list of x and y
     * stored as strings. It is cleared and refilled from FileUtils.readPositions before each read
     * or write, so the file stays the source of truth and other keys survive a write.
     */
    Map<String, List<String>> savedPositions = new HashMap<>();
    JSONParser jsonParser = new JSONParser();

    private int life = 0;


    @Override
    public void onCreate() {
        super.onCreate();
        // The cast requires the application object to be a SysApplication; any other type throws
        // ClassCastException here.
        app = (SysApplication) getApplicationContext();
        appData = app.appSettings;
        prefs = appData.preferences;
        prefsEditor = prefs.edit();
        //load saved screen data(width & height)
        screenWidth = prefs.getInt("appWidth", 0);
        screenHeight = prefs.getInt("appHeight", 0);

        // hasPermanentMenuKey exists from API 14, so older devices count as having no permanent
        // menu key; the flag later chooses between placeForAppWithMenuKey and placeForApp.
        if (Build.VERSION.SDK_INT >= 14) {
            ViewConfiguration con = ViewConfiguration.get(getApplicationContext());
            if (con.hasPermanentMenuKey()) {
                hasMenuKey = true;
            } else {
                hasMenuKey = false;
            }
        } else {
            hasMenuKey = false;
        }
        // Register Receiver
        IntentFilter ifR = new IntentFilter();
        ifR.addAction(BroadcastActions.screenOnAction);
        ifR.addAction(BroadcastActions.screenOffAction);
        ifR.addAction(BroadcastActions.stopStickerServiceAction);

        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the service.
        registerReceiver(actionReceiver, ifR);
        // Stays true while the service runs; onDestroy writes false.
        prefsEditor.putBoolean("startWidgetAfterReboot", true).commit();


        // Announces this package's name on stopStickerServiceAction; a receiver like the one below
        // stops only when the name differs from its own package, so this service ignores its own
        // broadcast.
        Intent fintStick = new Intent(BroadcastActions.stopStickerServiceAction);
        Bundle bStick = new Bundle();
        bStick.putString("packageName", this.getPackageName());
        fintStick.putExtras(bStick);
        sendBroadcast(fintStick);

        handler = new Handler();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        screenSize.set(screenWidth, screenHeight);

        //Get a regular view using the overlay in order to draw
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because both layouts are added straight to the WindowManager as
        // top-level windows in showViews.
        removeView = (RelativeLayout) inflater.inflate(R.layout.remove, null);
        chatHeadView = (RelativeLayout) inflater.inflate(R.layout.chathead, null);
        chatHeadImage = (ImageViewTemplate) chatHeadView.findViewById(R.id.chathead_img);


        //Listen the touch event to make the view draggable and clickable
        chatHeadView.setOnTouchListener(new View.OnTouchListener() {

            ChatHeadService service = ChatHeadService.this;

            // Used only to time taps: a tap must end within 300 ms of ACTION_DOWN.
            long downTime = 0, upTime = 0;

            // longPressed is set by longPressTask after the finger stays down 600 ms; overRemove
            // is true while a long-press drag keeps the icon inside the remove zone.
            boolean longPressed = false, overRemove = false;

            // The remove image size captured at ACTION_DOWN, so the 1.5x enlargement in
            // ACTION_MOVE can be undone exactly.
            int originalWidth = 0, originalHeight = 0;

            private Handler touchHandler = new Handler();

            // Posted 600 ms after ACTION_DOWN and cancelled on ACTION_UP. When it runs it shows
            // the remove view centered horizontally, with its bottom getOffsetPx above the screen
            // bottom. Example: a 1080x1920 screen, a 200x200 remove view and density 2 (offset 50)
            // give x = 440 and y = 1670.
            private Runnable longPressTask = new Runnable() {

                public void run() {
                    longPressed = true;
                    service.removeView.setVisibility(View.VISIBLE);
                    WindowManager.LayoutParams removeParams = (WindowManager.LayoutParams) service.removeView.getLayoutParams();
                    int xPosition = (service.screenSize.x - service.removeView.getWidth()) / 2;
                    int yPosition = service.screenSize.y - (service.removeView.getHeight() + getOffsetPx());
                    removeParams.x = xPosition;
                    removeParams.y = yPosition;


                    if (!viewsRemoved) {
                        windowManager.updateViewLayout(service.removeView, removeParams);
                    }
                }
            };


            // Returns true for every event so this view receives the whole gesture, including the
            // MOVE and UP that follow DOWN.
            public boolean onTouch(View v, MotionEvent event) {
                final WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) service.chatHeadView
                        .getLayoutParams();
                // Raw screen coordinates are used because the window itself moves; view-relative
                // coordinates would shift with each layout update.
                int xPosition = (int) event.getRawX();
                int yPosition = (int) event.getRawY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downTime = System.currentTimeMillis();
                        touchHandler.postDelayed(longPressTask, 600);

                        // removeImage is looked up in showViews, so this read depends on the icon
                        // having been attached first, which is the only way it can receive
                        // touches.
                        originalWidth = service.removeImage.getLayoutParams().width;
                        originalHeight = service.removeImage.getLayoutParams().height;

                        // The finger position and window position at touch-down; MOVE and UP
                        // measure every later position as a delta from these.
                        service.downRawX = xPosition;
                        service.downRawY = yPosition;
                        service.startParamX = layoutParams.x;
                        service.startParamY = layoutParams.y;

                        // Hides the menu overlay if present and cancels its pending hide task so
                        // it won't fire later.
                        if (menuView != null) {
                            menuView.setVisibility(View.GONE);
                            hideHandler.removeCallbacks(hideMenuTask);
                        }

                        break;

                    case MotionEvent.ACTION_UP:

                        longPressed = false;

                        service.removeView.setVisibility(View.GONE);
                        service.removeImage.getLayoutParams().height = originalHeight;
                        service.removeImage.getLayoutParams().width = originalWidth;

                        // Cancelling here keeps a short touch from showing the remove view after
                        // the finger lifts.
                        touchHandler.removeCallbacks(longPressTask);

                        // Dropping on the remove target disables the chat head, counts the removal
                        // in "SwitchRemoveTimes" and stops the service; onDestroy then detaches
                        // the windows. The break skips saving a position.
                        if (overRemove) {
                            FileUtils.setChatHeadEnabled(false);
                            int times = prefs.getInt("SwitchRemoveTimes",0);
                            times += 1;
                            prefsEditor.putInt("SwitchRemoveTimes",times);
                            prefsEditor.commit();
                            service.stopSelf();
                            overRemove = false;
                            break ;
                        }

                        // A tap means under 5 px of movement on each axis and under 300 ms down.
                        // Example: down at (100,400) and up at (103,402) after 200 ms is a tap; a
                        // 6 px move or 300 ms is not.
                        int xDiff = xPosition - service.downRawX;
                        int yDiff = yPosition - service.downRawY;


                        //delay to judge is click event or not
                        if (Math.abs(xDiff) < 5 && Math.abs(yDiff) < 5) {
                            upTime = System.currentTimeMillis();
                            if (upTime - downTime < 300) {
                                //if click event
                                //start Application using directshare
                                Log.d(TAG, "currentPackageName ==" + currentPackageName);


                                // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a
                                // Service context. The preferences are committed before
                                // startActivity so MainActivity sees this package and launch
                                // activity.
                                Intent startIntent = new Intent(ChatHeadService.this, MainActivity.class)
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                                Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startIntent.setAction(BroadcastActions.startArtIconPageAction);
                                prefsEditor.putString("directShare", currentPackageName);
                                prefsEditor.putString("directShareActiveName", activeAppName);
                                prefsEditor.commit();
                                startActivity(startIntent);

                            }
                        }

                        // Only y is clamped and written back; layoutParams.x keeps whatever
                        // ACTION_MOVE last set, and newPosX is not applied.
                        int newPosX = service.startParamX;
                        int newPosY = service.startParamY + yDiff;

                        // keep the icon within the screen vertically
                        int offset = getOffsetPx();
                        // Keeps the icon on screen vertically. Example: with screenSize.y 1920, a
                        // 150 px view and offset 50, a newPosY of 1800 becomes 1920 - 200 = 1720,
                        // and -30 becomes 0.
                        if (newPosY < 0) {
                            newPosY = 0;
                        } else if (service.chatHeadView.getHeight() + offset + newPosY > screenSize.y) {
                            newPosY = screenSize.y - (offset + service.chatHeadView.getHeight());
                        }
                        layoutParams.y = newPosY;
                        if (!viewsRemoved) {
                            windowManager.updateViewLayout(service.chatHeadView, layoutParams);
                        }

                        overRemove = false;

                        Log.d(TAG, "layoutParams.x ==" + layoutParams.x + " ,layoutParams.y ==" + layoutParams.y + " ,w ==" + screenWidth + ", h==" + screenHeight);
                        // For these two class names the position is stored under
                        // "package_forCrossapp", so both screens share one position; any other
                        // screen gets its own "package_class" key. Each branch rereads the file
                        // first so the write keeps all other keys.
                        if (currentClassName.equals("com.tencent.mm.ui.LauncherUI") ||
                                currentClassName.equals("com.tencent.mm.ui.chatting.ChattingUI")) {
                            savedPositions.clear();
                            try {
                                savedPositions.putAll((Map<? extends String, ? extends List<String>>) jsonParser.parse(FileUtils.readPositions()));
                            } catch (ParseException e) {
                                Log.e(TAG, "ParseException ==" + e);
                            }
                            List<String> list = new ArrayList<String>();
                            list.add(String.valueOf(layoutParams.x));
                            list.add(String.valueOf(layoutParams.y));
                            savedPositions.put(currentPackageName + "_forCrossapp", list);
                            FileUtils.writePositions(new Gson().toJson(savedPositions));
                        } else {
                            savedPositions.clear();
                            try {
                                savedPositions.putAll((Map<? extends String, ? extends List<String>>) jsonParser.parse(FileUtils.readPositions()));
                            } catch (ParseException e) {
                                Log.e(TAG, "ParseException ==" + e);
                            }
                            List<String> list = new ArrayList<String>();
                            list.add(String.valueOf(layoutParams.x));
                            list.add(String.valueOf(layoutParams.y));
                            savedPositions.put(currentPackageName + "_" + currentClassName, list);
                            FileUtils.writePositions(new Gson().toJson(savedPositions));
                        }

                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Without a long press the icon simply follows the finger: start position
                        // plus the raw delta on both axes.
                        float xDiffF = xPosition - service.downRawX;
                        float yDiffF = yPosition - service.downRawY;
                        int currentX = service.startParamX + (int) xDiffF;
                        int currentY = service.startParamY + (int) yDiffF;

                        if (longPressed) {

                            // The drop zone is the remove view's width centered on screen with 10
                            // px slack each side, from 10 px above the remove view's top down to
                            // the bottom. Example: screen 1080 and remove width 200 give xMin 430
                            // and xMax 650. The test uses the icon's left edge, currentX.
                            int xMin = (service.screenSize.x - service.removeView.getWidth()) / 2 - 10;
                            int xMax = (service.screenSize.x + service.removeView.getWidth()) / 2 + 10;
                            int yMin = service.screenSize.y - (service.removeView.getHeight() + getOffsetPx()) - 10;

                            if (currentX >= xMin && currentX <= xMax && currentY >= yMin) {
                                overRemove = true;

                                // Inside the zone the icon snaps to the horizontal center, 70 px
                                // below the top of the remove view, whatever the finger position.
                                int xCenter = (service.screenSize.x - service.chatHeadView.getWidth()) / 2;
                                int yCenter = service.screenSize.y - (service.removeView.getHeight() + getOffsetPx());
                                layoutParams.x = xCenter;
                                layoutParams.y = yCenter + 70;

                                // The height equals the original only on the first move into the
                                // zone, so the image grows 1.5x once and is re-centered. Example:
                                // 100x100 becomes 150x150 at x = (1080 - 150) / 2 = 465.
                                if (service.removeImage.getLayoutParams().height == originalHeight) {
                                    service.removeImage.getLayoutParams().height = (int) (originalHeight * 1.5);
                                    service.removeImage.getLayoutParams().width = (int) (originalWidth * 1.5);
                                    WindowManager.LayoutParams removeParams = (WindowManager.LayoutParams) service.removeView.getLayoutParams();
                                    int xPositionWidget = (int) ((service.screenSize.x - (originalWidth * 1.5)) / 2);
                                    int yPositionWidget = (int) (service.screenSize.y - ((originalHeight * 1.5) + getOffsetPx()));
                                    removeParams.x = xPositionWidget;
                                    removeParams.y = yPositionWidget;


                                    if (!viewsRemoved) {
                                        windowManager.updateViewLayout(service.removeView, removeParams);
                                    }

                                }

                                if (!viewsRemoved) {
                                    windowManager.updateViewLayout(service.chatHeadView, layoutParams);
                                }
                                // Breaking here skips the assignment below, so the snapped
                                // position is not replaced by the finger position.
                                break;
                            } else {
                                // Leaving the zone restores the original image size and the
                                // default remove view position computed as in longPressTask.
                                overRemove = false;
                                service.removeImage.getLayoutParams().height = originalHeight;
                                service.removeImage.getLayoutParams().width = originalWidth;
                                WindowManager.LayoutParams removeParams = (WindowManager.LayoutParams) service.removeView.getLayoutParams();
                                int xPositionWidget = (service.screenSize.x - service.removeView.getWidth()) / 2;
                                int yPositionWidget = service.screenSize.y - (service.removeView.getHeight() + getOffsetPx());
                                removeParams.x = xPositionWidget;
                                removeParams.y = yPositionWidget;

                                if (!viewsRemoved) {
                                    windowManager.updateViewLayout(service.removeView, removeParams);
                                }
                            }


                        }


                        layoutParams.x = currentX;
                        layoutParams.y = currentY;


                        if (!viewsRemoved) {
                            windowManager.updateViewLayout(service.chatHeadView, layoutParams);
                        }
                        break;

                    default:
                        break;
                }
                return true;
            }
        });
        iconAttached = false;
    }

    /**
     * Broadcast Action Receiver
     */
    BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        // Screen off stops the poll loop and screen on restarts it; a stop broadcast stops this
        // service only when its packageName differs from this app's.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BroadcastActions.screenOffAction)) {
                stopPolling();
            } else if (action.equals(BroadcastActions.screenOnAction)) {
                startPolling();
            } else if (action.equals(BroadcastActions.stopStickerServiceAction)) {
                Bundle bStick = intent.getExtras();
                String packageName = bStick.getString("packageName");
                String currentPackageName = getPackageName();
                if (!packageName.equals(currentPackageName)) {
                    stopSelf();
                }
            }
        }
    };

    /*
     * Start schedule
     */
    void startPolling() {
        // Removing before posting leaves exactly one pending pollTask, so repeated screen-on
        // broadcasts or start commands don't stack loops; the first poll runs after 1 s.
        if (running) {
            if (handler != null) {
                handler.removeCallbacks(pollTask);
                handler.postDelayed(pollTask, 1000);
            }
        } else {
            stopPolling();
        }
    }


    /**
     * Each run attaches the windows when checkTopApp is true and they are not yet attached,
     * otherwise detaches them. It always reschedules itself 500 ms later, so the loop runs until
     * stopPolling removes the callback.
     */
    Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            boolean top = checkTopApp();
            if (top) {
                Log.d(TAG, "mIsIconAttached==" + iconAttached);
                if (!iconAttached) {
                    showViews();
                    // Cleared only after showViews has added the windows, so later
                    // updateViewLayout calls act on attached views.
                    viewsRemoved = false;
                    iconAttached = true;
                }
            } else {
                removeViews();
            }
            handler.postDelayed(pollTask, 500);

        }
    };

    /*
     * Remove icon and menu
     */
    void removeViews() {
        // WindowManager.removeView throws for a view that is not attached, so viewsRemoved guards
        // this block and a second call removes nothing.
        if (iconAttached) {
            if (windowManager == null) {
                windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            }
            if (windowManager != null && !viewsRemoved) {
                if (null != chatHeadView) {
                    windowManager.removeView(chatHeadView);
                }
                if (null != menuView) {
                    windowManager.removeView(menuView);
                }
                if (removeView != null) {
                    windowManager.removeView(removeView);
                }
                viewsRemoved = true;
            }
            // Cleared even when no window service is available, so the next positive poll calls
            // showViews again.
            iconAttached = false;
        }
    }

    /*
     * Stop schedule
     */
    void stopPolling() {
        if (handler != null) {
            handler.removeCallbacks(pollTask);
        }
    }

    /**
     * Checks if should attach icon on top of app
     *
     * @return true if ticks counter has reached the threshold
     */
    boolean checkTopApp() {
        // Returns true only when the foreground screen matches a ShareTarget and stableTicks has
        // reached its flags value. Example: with flags 2, matching polls see ticks 0 and 1 and
        // return false, and the third returns true, about 1 s after the first match at 500 ms per
        // poll.
        if (activityManager != null) {
            List<ActivityManager.RunningTaskInfo> taskInfo = null;
            boolean flag = true;
            try {
                // Asks for the single top task; an exception is logged and leaves taskInfo null,
                // so componentInfo becomes null below.
                taskInfo = activityManager.getRunningTasks(1);
                if (taskInfo != null && !taskInfo.isEmpty()) {
                    flag = true;
                } else {
                    flag = false;
                }
            } catch (Exception localException) {
                Log.e(TAG, "localException==" + localException);
            }
            ComponentName componentInfo = flag && taskInfo != null ? taskInfo.get(0).topActivity : null;
            // From SDK 21 the first process with foreground importance gives the package, and the
            // class becomes the marker "lollipop". If no process is foreground, the names from the
            // previous poll stay in place.
            if (Build.VERSION.SDK_INT > 20) {
                List<ActivityManager.RunningAppProcessInfo> pids = activityManager.getRunningAppProcesses();
                if (pids == null) return false;
                for (ActivityManager.RunningAppProcessInfo info : pids
                     ) {
                    if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        currentPackageName = info.processName;
                        currentClassName = "lollipop";
                        break;
                    }
                }

            } else {
                // Below SDK 21 a missing top activity ends the check without touching stableTicks.
                if (componentInfo == null) {
                    return false;
                }
                currentPackageName = componentInfo.getPackageName();
                currentClassName = componentInfo.getClassName();
            }


            // Empty names end the check as false, again leaving stableTicks unchanged.
            if (TextUtils.isEmpty(currentPackageName) || TextUtils.isEmpty(currentClassName)) {
                return false;
            }

            Log.d(TAG, "str1 ==" + currentPackageName + " ,str2 ==" + currentClassName);

            // isDefault stays true only when the file has neither this screen's key nor the
            // package's "_forCrossapp" key; placeIcon then uses the target's built-in coordinates.
            savedPositions.clear();
            try {
                savedPositions.putAll((Map<? extends String, ? extends List<String>>) jsonParser.parse(FileUtils.readPositions()));
            } catch (ParseException e) {
                Log.e(TAG, "ParseException ==" + e);
            }
            boolean isDefault = true;
            if (savedPositions.containsKey(currentPackageName + "_" + currentClassName)) {
                isDefault = false;
            } else if (savedPositions.containsKey(currentPackageName + "_forCrossapp")) {
                isDefault = false;
            }
            ShareTarget[] apps;
            apps = ShareTarget.values();
            // A target matches when its package equals the foreground package and either lists the
            // current class among its activities or the class is the marker "lollipop".
            for (ShareTarget app : apps) {
                if ((currentPackageName.equals(app.packageName)
                        && Arrays.asList(app.activities).contains(currentClassName)) || (currentPackageName.equals(app.packageName) && currentClassName.equals("lollipop"))) {

                    //get topActivityName
                    activeAppName = app.launchActivity;
                    // A change counts only when the previous name is non-empty and differs, so the
                    // first detection after start is never treated as a move.
                    if (!lastPackageName.equals(currentPackageName) && !TextUtils.isEmpty(this.lastPackageName) ||
                            !lastClassName.equals(currentClassName) && !TextUtils.isEmpty(this.lastClassName)) {
                        Log.d(TAG, "lastPackageName==" + lastPackageName + " ,currentPackageName==" + currentPackageName);

                        lastPackageName = currentPackageName;
                        lastClassName = currentClassName;

                        // An attached icon is repositioned with fresh LayoutParams built like
                        // those in showViews, so the icon follows the new screen without being
                        // removed and added again.
                        if (iconAttached) {
                            WindowManager.LayoutParams rl = new WindowManager.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    WindowManager.LayoutParams.TYPE_PHONE,
                                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                                            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                                            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                                    PixelFormat.TRANSLUCENT);
                            rl.gravity = Gravity.TOP | Gravity.LEFT;
                            if (currentClassName.equals("lollipop")) {
                                placeIcon(isDefault, rl, currentPackageName + "_" + currentClassName, app.posX, app.posY);
                            } else {
                                ChatAppTarget[] apps1;
                                apps1 = ChatAppTarget.values();
                                // Each ChatAppTarget whose className equals the current class
                                // picks coordinates; the menu key variant is used only when both
                                // the target and the device have a permanent menu key.
                                for (ChatAppTarget app1 : apps1) {
                                    if (app1.className.equals(currentClassName)) {
                                        if (app1.hasMenuKey && hasMenuKey) {
                                            placeForAppWithMenuKey(app, app1, isDefault, rl);
                                        } else {
                                            placeForApp(app, app1, isDefault, rl);
                                        }
                                    }
                                }
                            }
                            // Icon image and size come from the matched ShareTarget and are
                            // applied before the layout update.
                            chatHeadImage.setImageResource(app.iconRes);
                            chatHeadImage.setImageViewWidth(app.iconWidth);
                            chatHeadImage.setImageViewHeight(app.iconHeight);
                            DisplayConfig.applySize(chatHeadImage, app.iconWidth, app.iconHeight);

                            windowManager.updateViewLayout(chatHeadView, rl);

                        }


                    }

                    if (this.stableTicks >= app.flags) {
                        return true;
                    }
                    this.stableTicks++;
                    return false;
                }
            }
            // No target matched, so the stable count starts again from zero.
            this.stableTicks = 0;

            return false;
        }

        return false;
    }

    /**
     * Chooses coordinates for devices with a permanent menu key: the first hard-coded package uses
     * dockX/dockY and every other package uses anchorX/anchorY. For the two listed class names of
     * the second package the saved-position key is "package_forCrossapp" instead of
     * "package_class".
     */
    private void placeForAppWithMenuKey(ShareTarget app, ChatAppTarget app1, boolean isDefault, WindowManager.LayoutParams rl) {
        if (app.packageName.equals("com.whatsapp")) {
            placeIcon(isDefault, rl, currentPackageName + "_" + currentClassName, app1.dockX, app1.dockY);
        } else if (app.packageName.equals("com.tencent.mm")) {
            if ("com.tencent.mm.ui.LauncherUI".equals(currentClassName) || "com.tencent.mm.ui.chatting.ChattingUI".equals(currentClassName)) {
                placeIcon(isDefault, rl, currentPackageName + "_forCrossapp", app1.anchorX, app1.anchorY);
            } else {
                placeIcon(isDefault, rl, currentPackageName + "_" + currentClassName, app1.anchorX, app1.anchorY);
            }
        } else {
            placeIcon(isDefault, rl, currentPackageName + "_" + currentClassName, app1.anchorX, app1.anchorY);
        }
    }

    /**
     * Same key rules as placeForAppWithMenuKey, but the first hard-coded package uses slotX/slotY
     * and all others use posX/posY.
     */
    private void placeForApp(ShareTarget app, ChatAppTarget app1, boolean isDefault, WindowManager.LayoutParams rl) {
        if (app.packageName.equals("com.whatsapp")) {
            placeIcon(isDefault, rl, currentPackageName + "_" + currentClassName, app1.slotX, app1.slotY);
        } else if (app.packageName.equals("com.tencent.mm")) {
            if ("com.tencent.mm.ui.LauncherUI".equals(currentClassName) || "com.tencent.mm.ui.chatting.ChattingUI".equals(currentClassName)) {
                placeIcon(isDefault, rl, currentPackageName + "_forCrossapp", app1.posX, app1.posY);
            } else {
                placeIcon(isDefault, rl, currentPackageName + "_" + currentClassName, app1.posX, app1.posY);
            }
        } else {
            placeIcon(isDefault, rl, currentPackageName + "_" + currentClassName, app1.posX, app1.posY);
        }
    }

    /**
     * Uses the given default coordinates when no saved position exists for this screen; otherwise
     * reads the saved strings at this key.
     */
    private void placeIcon(boolean isDefault, WindowManager.LayoutParams rl, String string, int x, int y) {
        chatHeadImage.setVisibility(View.VISIBLE);
        if (isDefault) {
            rl.x = x;
            rl.y = y;
        } else if (savedPositions.get(string) != null) {
            rl.x = Integer.parseInt(savedPositions.get(string).get(0));
            rl.y = Integer.parseInt(savedPositions.get(string).get(1));
        } else {
            // Reached when isDefault is false only because the other key exists. Example: the file
            // holds "pkg_forCrossapp" but the lookup key is "pkg_SomeActivity", so the icon is
            // hidden instead of placed.
            chatHeadImage.setVisibility(View.GONE);
        }
    }

    LinearLayout menuView;

    /*
     * Show icon and remove area
     */
    void showViews() {
        // TYPE_PHONE overlays need the system alert window permission; FLAG_NOT_FOCUSABLE leaves
        // key input with the app underneath.
        WindowManager.LayoutParams rl = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                ,
                PixelFormat.TRANSLUCENT);

        rl.gravity = Gravity.TOP | Gravity.LEFT;


        // The remove view is added hidden and only shown by longPressTask; removeImage is resolved
        // here because the touch listener reads its size.
        removeView.setVisibility(View.GONE);
        removeImage = (ImageView) removeView.findViewById(R.id.remove_img);

        windowManager.addView(removeView, rl);


        //Get a regular view using the overlay in order to draw
        rl = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                ,
                PixelFormat.TRANSLUCENT);
        rl.gravity = Gravity.TOP | Gravity.LEFT;

        //get saved position
        savedPositions.clear();
        // Same reload and isDefault rule as checkTopApp, so the first placement agrees with later
        // repositioning.
        try {
            savedPositions.putAll((Map<? extends String, ? extends List<String>>) jsonParser.parse(FileUtils.readPositions()));
        } catch (ParseException e) {
            Log.e(TAG, "ParseException ==" + e);
        }
        boolean isDefault = true;
        if (savedPositions.containsKey(currentPackageName + "_" + currentClassName)) {
            isDefault = false;
        } else if (savedPositions.containsKey(currentPackageName + "_forCrossapp")) {
            isDefault = false;
        }
        // Placement and icon choice mirror checkTopApp for the initial attach, but ignore the
        // target's activity list and stableTicks.
        for (ShareTarget app : ShareTarget.values()) {
            if (app.packageName.equals(currentPackageName))
                if (currentClassName.equals("lollipop")) {
                    placeIcon(isDefault, rl, currentPackageName + "_" + currentClassName, app.posX, app.posY);
                    chatHeadImage.setImageResource(app.iconRes);
                    chatHeadImage.setImageViewWidth(app.iconWidth);
                    chatHeadImage.setImageViewHeight(app.iconHeight);
                    DisplayConfig.applySize(chatHeadImage, app.iconWidth, app.iconHeight);
                } else {
                    for (ChatAppTarget app1 : ChatAppTarget.values()) {
                        if (app1.className.equals(currentClassName)) {
                            Log.d(TAG, "drawIconView currentClassName ==" + currentClassName);
                            if (app1.hasMenuKey && hasMenuKey) {
                                placeForAppWithMenuKey(app, app1, isDefault, rl);
                            } else {
                                placeForApp(app, app1, isDefault, rl);
                            }
                            chatHeadImage.setImageResource(app.iconRes);
                            chatHeadImage.setImageViewWidth(app.iconWidth);
                            chatHeadImage.setImageViewHeight(app.iconHeight);
                            DisplayConfig.applySize(chatHeadImage, app.iconWidth, app.iconHeight);
                        }
                    }
                }
        }
        // The chat head is added even when no target matched, in which case it keeps default
        // LayoutParams coordinates.
        this.windowManager.addView(chatHeadView, rl);

        // Recording the shown screen stops the next checkTopApp from treating it as a change and
        // repositioning again.
        this.lastPackageName = currentPackageName;
        this.lastClassName = currentClassName;
    }

    /**
     * Width and height used for all clamping and centering; set once in onCreate from stored
     * preferences.
     */
    Point screenSize = new Point();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private boolean enabled = true;
    int startParamX;
    int startParamY;
    int downRawX;
    int downRawY;

    /**
     * Converts 25 dp to pixels, rounding up. Example: density 2.0 gives 50 and density 1.5 gives
     * 37.5, rounded up to 38.
     */
    int getOffsetPx() {
        return (int) Math.ceil(25 * getApplicationContext().getResources().getDisplayMetrics().density);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Restarts the poll loop on every start request; START_STICKY asks the system to recreate
        // the service after it is killed.
        Log.d(TAG, "ChatHeadService.onStartCommand() -> iLife=" + this.life);

        this.stopPolling();
        this.startPolling();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the reboot flag and the application's started flag so others see the chat head as
        // off.
        prefsEditor.putBoolean("startWidgetAfterReboot", false).commit();
        app.chatHeadStarted = false;
        // Views are detached and polling stopped before the receiver is unregistered, so no
        // screen-on broadcast can restart the loop during teardown.
        this.removeViews();
        this.stopPolling();
        this.unregisterReceiver(this.actionReceiver);
        this.handler = null;
    }

    /**
     * Runs hideMenuTask on the main thread; ACTION_DOWN cancels any pending hide.
     */
    android.os.Handler hideHandler = new android.os.Handler();
    /**
     * Hides the menu overlay when one exists; it does not detach it from the WindowManager.
     */
    Runnable hideMenuTask = new Runnable() {
        public void run() {
            if (menuView != null) {
                menuView.setVisibility(View.GONE);
            }
        }
    };


}
