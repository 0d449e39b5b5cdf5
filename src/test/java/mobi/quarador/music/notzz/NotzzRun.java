package mobi.quarador.music.notzz;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Map;

import mobi.quarador.music.AppRun;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.mainView.actions.SharingPagerManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import quarador.android.a032brycevine.R;
import standin.NotzzPaths;

import static org.robolectric.Shadows.shadowOf;

/** What the notzz tests share: the app started as its launcher does, its feed page, opening screens. */
public abstract class NotzzRun extends AppRun {

    static final String FAN = "fan@example.com";
    static final String ARTIST = "artist@example.com";

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The app's preferences (DisplayConfig's, kept from the first application of the run). */
    static SharedPreferences prefs() {
        return ((SysApplication) app()).appSettings.preferences;
    }

    /**
     * Starts the app (launcher intent) for the first time on a device whose Google account the
     * server knows; once the app has that account, turns to the feed page the way the menu does
     * and loads it with the page's Home button (the page was built, empty, before the account).
     * Once per test class: Robolectric gives each test a new application, while the app's statics
     * (EventBus, SharingPagerManager) stay.
     */
    static ActivityController<MainActivity> main;

    static MainActivity startOnFeed(String account) throws Exception {
        shadowOf(AccountManager.get(app())).addAccount(new Account(account, "com.google"));
        server.hearts.put(account, 10.0);
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().visible();
        main.get().onWindowFocusChanged(true);
        settle(1500);
        int feed = -1;
        for (int i = 0; i < SharingPagerManager.songImageList.size(); i++) {
            Map<String, Object> page = SharingPagerManager.songImageList.get(i);
            if (page.get("whiteLabelSocialMedia") != null) {
                feed = i;
            }
        }
        for (int i = 0; i < 50 && prefs().getString("userAccount", "").isEmpty(); i++) {
            settle(100);
        }
        main.newIntent(new Intent(app(), MainActivity.class).putExtra("menuToMain", feed));
        settle(300);
        main.get().findViewById(R.id.btnBrowserHome).performClick();
        settle(1500);
        return main.get();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    /** The activity the app asked to start last, built and shown. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Class<T> type) throws Exception {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", started " + intent);
        }
        return open(type, intent);
    }

    static NotzzPaths.Post post(String caption, int comments, String... likers) {
        NotzzPaths.Post p = NotzzPaths.addPost(ARTIST, server.url() + "/quarador-notzz/photo/" + caption + ".jpg", null, caption,
                System.currentTimeMillis() - 3 * 86400000L);
        for (int i = 0; i < comments; i++) {
            NotzzPaths.addComment(p.id, FAN, "comment " + i + " on " + caption, null, System.currentTimeMillis() - 3600000L * (comments - i));
        }
        for (String liker : likers) {
            p.likes.add(liker);
        }
        return p;
    }
}
