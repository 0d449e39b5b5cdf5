package mobi.quarador.music.sticker;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;

import java.io.File;

import mobi.quarador.music.AppRun;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.util.DisplayConfig;
import mobi.quarador.music.standard.util.adapter2.StickerFragment;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import quarador.android.a032brycevine.R;

import static org.robolectric.Shadows.shadowOf;

/** The app started as its launcher does, with LINE installed; the sticker screens open from it. */
public abstract class StickerRun extends AppRun {

    static final ComponentName LINE = new ComponentName("jp.naver.line.android",
            "jp.naver.line.android.activity.selectchat.SelectChatActivity");

    MainActivity main;
    org.robolectric.android.controller.ActivityController<MainActivity> mainController;

    @Before
    public void startApp() throws Exception {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo line = new PackageInfo();
        line.packageName = LINE.getPackageName();
        packages.installPackage(line);
        packages.addActivityIfNotPresent(LINE);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("image/*");
        packages.addIntentFilterForActivity(LINE, send);

        beforeStart();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        mainController = Robolectric.buildActivity(MainActivity.class, launcher);
        main = mainController.setup().visible().get();
        main.onWindowFocusChanged(true);
        settle(1500);
    }

    /** What the device holds before the app starts, besides LINE. */
    void beforeStart() throws Exception {
    }

    /** The app closed again, as the user leaves it, so the next test starts it afresh. */
    @After
    public void closeApp() throws Exception {
        mainController.pause().stop().destroy();
        settle(100);
        // DisplayConfig keeps the first test's preferences for the whole class; the next test's
        // app is a fresh install with preferences of its own
        java.lang.reflect.Field config = DisplayConfig.class.getDeclaredField("instance");
        config.setAccessible(true);
        config.set(null, null);
    }

    static File stickers() {
        return new File(Environment.getExternalStorageDirectory(), ".velrivio/stickers");
    }

    /** The sticker grid of the ArticonActivity page that shows the given pager position. */
    static GridView grid(android.support.v4.app.FragmentActivity activity, int page) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof StickerFragment && f.getArguments().getInt("val") == page) {
                return (GridView) f.getView().findViewById(R.id.sticker_grid);
            }
        }
        throw new AssertionError("no page " + page);
    }

    static void tap(GridView grid, int position) {
        View item = grid.getAdapter().getView(position, null, grid);
        grid.performItemClick(item, position, position);
    }
}
