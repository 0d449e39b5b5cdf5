package mobi.quarador.music.standard;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import mobi.quarador.music.AppRun;
import mobi.quarador.music.standard.application.SysApplication;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import quarador.android.a032brycevine.R;
import standin.MenuPaths;

import static org.robolectric.Shadows.shadowOf;

/** What the menu-area tests share: the app started as its launcher starts it, and its screens. */
public abstract class MenuRun extends AppRun {

    static final String ACCOUNT = "fan@example.com";

    static MainActivity main;
    static ActivityController<MainActivity> mainController;

    /** The server as a fresh install meets it: nothing redeemed, bought or called yet. */
    @Before
    public void freshServer() {
        MenuPaths.calls.clear();
        MenuPaths.owned.clear();
        MenuPaths.purchases.clear();
        MenuPaths.orders.clear();
        MenuPaths.pollsBeforeOrderShows = 1;
    }

    /** The app closes after each test, as its main screen's destroy shuts it down. */
    @After
    public void closeApp() {
        if (mainController != null) {
            mainController.pause().stop().destroy();
            mainController = null;
        }
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The app's settings (kept by the app for the whole process). */
    static SharedPreferences prefs() {
        return ((SysApplication) app()).appSettings.preferences;
    }

    /** Starts the app on a device whose Google account holds these hearts on the server. */
    static void started(double hearts) throws Exception {
        shadowOf(AccountManager.get(app())).addAccount(new Account(ACCOUNT, "com.google"));
        server.hearts.put(ACCOUNT, hearts);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        mainController = Robolectric.buildActivity(MainActivity.class, launcher).setup().visible();
        main = mainController.get();
        main.onWindowFocusChanged(true);
        settle(3000);
    }

    /** The main screen's "more" button: the menu. */
    static MenuActivity menu() {
        main.findViewById(R.id.btnMore).performClick();
        return next(MenuActivity.class);
    }

    /** Brings up the activity the app started last, which must be of this type. */
    static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", started: " + intent);
        }
        return open(type, intent);
    }

    /** The rewards screen from the main screen's heart button, loaded. */
    static RewardActivity rewards() throws Exception {
        main.findViewById(R.id.btnHeart).performClick();
        RewardActivity rewards = next(RewardActivity.class);
        settle(1500);
        return rewards;
    }

    /** Taps the reward's row on the rewards screen: its detail screen. */
    static DetailActivityNew detail(String itemId) throws Exception {
        RewardActivity rewards = rewards();
        ListView list = rewards.findViewById(R.id.reward_listview);
        for (int i = 0; i < rewards.items.size(); i++) {
            if (itemId.equals(rewards.items.get(i).get("item_id"))) {
                list.performItemClick(list.getChildAt(i), i, i);
                DetailActivityNew detail = next(DetailActivityNew.class);
                settle(500);
                return detail;
            }
        }
        throw new AssertionError("no reward " + itemId);
    }

    /** What the system's download service does: fetches the queued file, then broadcasts completion. */
    static File completeDownload(long id) throws Exception {
        DownloadManager manager = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(manager).getRequest(id);
        File file = new File(shadowOf(request).getDestination().getPath());
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        settle(200);
        return file;
    }

    static int downloads() {
        return shadowOf((DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup().visible();
        return controller.get();
    }
}
