/*
 * Robolectric tests of sharing a sticker from the sticker screen. GraphicsMode NATIVE lets bitmaps
 * decode to real pixels, so the flattened temp file can be checked. A share goes tap → share
 * dialog → app grid in a popup → ACTION_SEND to the chosen app. Each share also updates Hearts and
 * stickerShareTimes in the preferences, the recent list in FileUtils, StickerPaths.shares and
 * SysApplication's S25 counts. Other tests cover the direct share started from the chat head, the
 * day's quota, how the recent list is filtered and trimmed, and exclusive stickers of apps that
 * are not installed.
 */
package mobi.quarador.music.sticker;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import mobi.quarador.music.standard.ArticonActivity;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.util.BroadcastActions;
import mobi.quarador.music.standard.util.FileUtils;

import org.json.simple.JSONValue;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import quarador.android.a032brycevine.R;
import standin.StickerPaths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing a sticker from the sticker screen, and the rules it keeps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest extends StickerRun {

    /**
     * Path prefix of pack 02's first sticker set, relative to stickers(); tests add "0_01.png",
     * "0_02.png" and so on.
     */
    static final String OWN = "brycevine/02/f/a032brycevine_02_01_01_";

    ArticonActivity open() throws Exception {
        // visible() gives the grids real sizes, and settle lets the pages fill before a test taps.
        ArticonActivity activity = Robolectric.buildActivity(ArticonActivity.class, new Intent(main, ArticonActivity.class)).setup().visible().get();
        settle(300);
        return activity;
    }

    /** Taps the sticker, shares it and picks the first app of the share grid (LINE). */
    static Intent shareToChosenApp(GridView grid, int position) throws Exception {
        tap(grid, position);
        ShadowDialog.getLatestDialog().findViewById(R.id.shareButton).performClick();
        GridView apps = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.gridview);
        // Clicks position 0 of the share popup's app grid, and LINE is the app expected there.
        apps.performItemClick(apps.getAdapter().getView(0, null, apps), 0, 0);
        settle(500);
        // Returns the intent the share started, after 500 ms of settling for the copy and
        // bookkeeping.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The preferences the app's screens use (DisplayConfig's, kept from the first start). */
    static SharedPreferences prefs() {
        return ((SysApplication) RuntimeEnvironment.getApplication()).appSettings.preferences;
    }

    static List<?> recent() {
        // The recent list is stored as a JSON array of paths, so it is parsed back into a List.
        return (List<?>) JSONValue.parse(FileUtils.readRecentArticons());
    }

    /** Share to the chosen app, then to the last used one: temp copy, hearts, recent, server, Tracker. */
    @Test
    public void shareToChosenThenLastApp() throws Exception {
        SharedPreferences prefs = prefs();
        // Starts from 0 hearts, so each share's gain can be read straight off.
        prefs.edit().putString("stickerBeforeTimeString", "0").putString("Hearts", "0").commit();
        ArticonActivity activity = open();
        // Position 1 of pack 02 is the sticker 0_02, as the temp file name below shows.
        tap(grid(activity, 1), 1); // no app used yet: no last-app button
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.lastestshareButton).getVisibility());
        Intent sent = shareToChosenApp(grid(activity, 1), 1);

        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(LINE, sent.getComponent());
        // The shared stream's Uri path is the temp copy, not the sticker itself.
        File temp = new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // Temp copies sit in temp_stickers beside the sticker folder, named "temp-" plus the
        // sticker's file name.
        assertEquals(new File(stickers().getParentFile(), "temp_stickers/temp-a032brycevine_02_01_01_0_02.png"), temp);
        // the half transparent yellow sticker, flattened onto white
        int pixel = BitmapFactory.decodeFile(temp.getPath()).getPixel(8, 8);
        assertEquals(255, Color.alpha(pixel));
        assertTrue(Color.blue(pixel) > 100);
        // One share gives 1.5 hearts.
        assertEquals("1.5", prefs.getString("Hearts", ""));
        assertEquals(4, prefs.getInt("stickerShareTimes", -1));
        // The shared file's full path heads the recent list.
        assertEquals(new File(stickers(), OWN + "0_02.png").getPath(), recent().get(0));
        int shares = StickerPaths.shares.size();
        // The last recorded share has the sticker name without ".png", and the account from
        // userAccount.
        assertEquals("a032brycevine_02_01_01_0_02", StickerPaths.shares.get(shares - 1).get("stickername"));
        assertEquals(prefs.getString("userAccount", "?"), StickerPaths.shares.get(shares - 1).get("account"));
        // The count key is "name=" then the target class, the package in parentheses, and a
        // trailing "-".
        assertTrue(SysApplication.getS25Counts().containsKey("a032brycevine_02_01_01_0_02="
                + LINE.getClassName() + "(" + LINE.getPackageName() + ")-"));

        tap(grid(activity, 1), 0);
        // After one share the last-app button is shown and sends straight to LINE with no app
        // grid.
        ShadowDialog.getLatestDialog().findViewById(R.id.lastestshareButton).performClick();
        settle(500);
        sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LINE, sent.getComponent());
        // The second share adds another 1.5 hearts: 1.5 + 1.5 = 3.0. The recent list grows to two,
        // and one more share is recorded.
        assertEquals("3.0", prefs.getString("Hearts", ""));
        assertEquals(2, recent().size());
        assertEquals(shares + 1, StickerPaths.shares.size());
    }

    /** The chat head's tap: MainActivity hands over to the sticker screen, share goes straight to the app. */
    @Test
    public void directShareFromTheChatHead() throws Exception {
        // closeApp ends the running MainActivity, and the loop empties the started-activity queue
        // so the next read is MainActivity's hand-over.
        closeApp();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        // Stores the chat app's package and activity class as the direct-share target before
        // MainActivity starts.
        prefs().edit()
                .putString("directShare", LINE.getPackageName()).putString("directShareActiveName", LINE.getClassName()).commit();
        Intent chatHead = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .setAction(BroadcastActions.startArtIconPageAction);
        // Rebuilds MainActivity with the chat head's intent, replacing main and mainController for
        // the rest of the test.
        mainController = Robolectric.buildActivity(MainActivity.class, chatHead);
        main = mainController.setup().get();
        settle(1000);
        Intent articon = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<ArticonActivity> screen = Robolectric.buildActivity(ArticonActivity.class, articon);
        ArticonActivity activity = screen.setup().visible().get();
        settle(300);

        tap(grid(activity, 1), 0);
        // In direct-share mode the share button starts LINE at once, with no app grid.
        ShadowDialog.getLatestDialog().findViewById(R.id.shareButton).performClick();
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LINE, sent.getComponent());
        boolean broadcast = false;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // The broadcast action is the app's package name followed by stickerSharedAction.
            broadcast |= (activity.getPackageName() + BroadcastActions.stickerSharedAction).equals(i.getAction());
        }
        assertTrue(broadcast);
        // Pausing the screen clears the static directShare, which shows the direct-share mode
        // lasts only while the screen is in front.
        screen.pause();
        assertEquals("", ArticonActivity.directShare);
    }

    /** Once the day's quota is used up a share adds no hearts. */
    @Test
    public void quotaUsedUp() throws Exception {
        ArticonActivity activity = open();
        SharedPreferences prefs = prefs();
        // With the counter at 0 and Hearts at 7, a share still reaches LINE but changes neither
        // value.
        prefs.edit().putString("stickerBeforeTimeString", "99991231").putInt("stickerShareTimes", 0).putString("Hearts", "7").commit();
        assertEquals(LINE, shareToChosenApp(grid(activity, 1), 0).getComponent());
        assertEquals("7", prefs.getString("Hearts", ""));
        assertEquals(0, prefs.getInt("stickerShareTimes", -1));
    }

    /** The recent page drops missing stickers and those of apps not installed; a 17th share drops the oldest. */
    @Test
    public void recentListFilteredAndTrimmed() throws Exception {
        File own = new File(stickers(), OWN + "0_01.png");
        List<String> list = new ArrayList<String>();
        // The first entry is a real file of the sample app, which is not installed in this test.
        // The second points at a file that does not exist.
        list.add(new File(stickers(), "sample/00/f/a023sample_00_01_01_0_01.png").getPath());
        list.add(new File(stickers(), OWN + "0_99.png").getPath());
        // Fourteen copies, numbered 10 to 23, of a real sticker of this app fill the rest, making
        // 16 entries.
        for (int i = 10; i < 24; i++) {
            File copy = new File(own.getParentFile(), "a032brycevine_02_01_01_0_" + i + ".png");
            Files.copy(own.toPath(), copy.toPath());
            list.add(copy.getPath());
        }
        FileUtils.unzip(RuntimeEnvironment.getApplication().getAssets().open("a023sample_00_01.zip"), new File(stickers(), "sample/00/f").getPath());
        FileUtils.saveRecentArticons(JSONValue.toJSONString(list));

        ArticonActivity activity = open();
        GridView recentGrid = grid(activity, 0);
        // Opening the screen drops both bad entries: 16 − 2 = 14. It also saves the filtered list
        // back.
        assertEquals(14, recentGrid.getAdapter().getCount());
        assertEquals(list.subList(2, 16), recent());

        // Rebuilds a full list of 16, oldest first: the generic sticker, then 0_02, then the 14
        // copies.
        list = new ArrayList<String>(list.subList(2, 16));
        list.add(0, own.getPath().replace("0_01", "0_02"));
        list.add(0, new File(stickers(), "generic/01/f/a000generic_01_01_01_0_01.png").getPath());
        FileUtils.saveRecentArticons(JSONValue.toJSONString(list));
        // Sharing 0_01 appends it as the 17th entry, so the oldest entry, the generic one, is
        // dropped. That leaves 0_02 first and 0_01 at index 15.
        shareToChosenApp(grid(activity, 1), 0);
        List<?> now = recent();
        assertEquals(16, now.size());
        assertEquals(list.get(1), now.get(0));
        assertEquals(own.getPath(), now.get(15));
    }

    /** An exclusive sticker of an app not installed offers the download; this app's own shares. */
    @Test
    public void exclusiveSticker() throws Exception {
        // Puts the sample app's pack files into this app's pack 00 folder, so an exclusive sticker
        // of an app that is not installed appears.
        FileUtils.unzip(RuntimeEnvironment.getApplication().getAssets().open("a023sample_00_01.zip"), new File(stickers(), "brycevine/00/f").getPath());
        ArticonActivity activity = open();
        tap(grid(activity, 1), 1);
        AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(download.isShowing());
        // The alert's positive button opens the store page for the sample package.
        download.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(100);
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=quarador.android.a023sample"), play.getData());

        // Clears the latest alert, so the null check below sees only the next tap.
        ShadowAlertDialog.reset();
        // A sticker of this app's own pack opens no alert, only the share dialog with its share
        // button.
        tap(grid(activity, 2), 2);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.shareButton) == null);
    }
}
