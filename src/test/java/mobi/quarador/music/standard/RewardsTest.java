/*
 * Robolectric tests for the rewards list, a reward's detail screen and its redeem. They also cover
 * what an owned wallpaper, sticker pack, video or song does when its button is tapped again. Each
 * test starts the account with a hearts balance, opens screens through the MenuRun helpers and
 * lets background work run with settle(). Results are read from the server's hearts,
 * MenuPaths.calls, stored preferences and the detail screen's itemData. A redeem must finish and
 * its download must be completed with completeDownload(downloadId) before the second tap opens the
 * item instead of buying it.
 */
package mobi.quarador.music.standard;

import android.app.Dialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import mobi.quarador.music.standard.application.SysApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import quarador.android.a032brycevine.R;
import standin.MenuPaths;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The rewards list, a reward's detail screen and its redeem, and what an owned item does. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class RewardsTest extends MenuRun {

    /**
     * The view found by id is cast to TextView, so an id of another view type throws
     * ClassCastException.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void rewardsListedInOrderAndKeptForOffline() throws Exception {
        // 500 hearts are enough for the 120-heart wallpaper used below.
        started(500);
        RewardActivity rewards = rewards();
        ListView list = rewards.findViewById(R.id.reward_listview);
        // ordered rewards first (order 1, 2, 3), then the unordered ones; the inactive one left out
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("Wallpaper", text(list.getChildAt(0), R.id.reward_top_text));
        // The bottom line of a row shows the reward's price in hearts.
        assertEquals("120", text(list.getChildAt(0), R.id.reward_bottom_text));
        assertEquals("Ringtone", text(list.getChildAt(1), R.id.reward_top_text));
        // This row's title comes from an app string resource, not from the server's text.
        assertEquals(rewards.getString(R.string.menu_articon), text(list.getChildAt(2), R.id.reward_top_text));
        assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.reward_left_image)).getDrawable());

        // Position 1 is the second row, the Ringtone reward with item id r2, whose JSON is passed
        // in the detail intent.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent detail = shadowOf(app()).getNextStartedActivity();
        assertEquals(DetailActivityNew.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("rewardToDetail").contains("\"item_id\":\"r2\""));
        // The tap on the row adds one to tracking counter R12.
        assertEquals(Integer.valueOf(1), SysApplication.trackingCounts.get("R12"));

        // offline: the rewards whose images were loaded come from the stored copy, no server call
        ((SysApplication) app()).networkConnected = false;
        int calls = MenuPaths.calls.size();
        rewards = rewards();
        list = rewards.findViewById(R.id.reward_listview);
        assertEquals(5, list.getAdapter().getCount());
        assertEquals(calls, MenuPaths.calls.size());
    }

    @Test
    public void redeemTakesHeartsDownloadsAndSetsWallpaper() throws Exception {
        // 500 hearts minus the 120-heart price leaves the 380 checked below, both on the server
        // and in the stored "Hearts" string.
        started(500);
        DetailActivityNew detail = detail("r1");
        assertEquals("Wallpaper", text(detail.getWindow().getDecorView(), R.id.detail_text_title));
        assertEquals("120", text(detail.getWindow().getDecorView(), R.id.detail_right_text));
        detail.findViewById(R.id.detail_redeem_button).performClick();
        settle(1500);

        assertEquals(380.0, server.heartsOf(ACCOUNT), 0.001);
        assertEquals("380", prefs().getString("Hearts", ""));
        // The item's "isBuy" flag becomes "1", and the redeem button's label turns to open.
        assertEquals("1", detail.itemData.get("isBuy"));
        assertEquals(detail.getString(R.string.rewards_btn_open), text(detail.getWindow().getDecorView(), R.id.detail_redeem_button));
        // Finishing the download request gives the file saved under the public Download folder.
        File file = completeDownload(detail.downloadId);
        assertTrue(file.getPath().endsWith("/Download/brycevine/wall_a.png"));

        detail.findViewById(R.id.detail_setwallpaper_button).performClick();
        // The wallpaper button starts a chooser wrapping an ACTION_ATTACH_DATA intent that points
        // at the downloaded file.
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(file.getPath(), attach.getData().getPath());

        // A tap on an owned wallpaper hides the footer and starts no second download.
        detail.findViewById(R.id.detail_redeem_button).performClick();
        assertEquals(View.GONE, detail.findViewById(R.id.detail_footer_layout).getVisibility());
        assertEquals(1, downloads());
    }

    @Test
    public void ownedStickerPackAndVideo() throws Exception {
        // 1000 hearts cover both redeems, and the final balance works out to 1000 - 80 - 300 =
        // 620.
        started(1000);
        DetailActivityNew detail = detail("r4");
        detail.findViewById(R.id.detail_redeem_button).performClick();
        settle(1500);
        // The download must be completed first, or the second tap would not find the pack to open.
        completeDownload(detail.downloadId);
        detail.findViewById(R.id.detail_redeem_button).performClick();
        Intent back = shadowOf(app()).getNextStartedActivity();
        assertEquals(ArticonActivity.class.getName(), back.getComponent().getClassName());
        File pack = new File(back.getStringExtra("stickerFilePath"));
        // The pack's files are unpacked into its "f" subfolder, which must hold two entries.
        assertTrue(pack.getPath().endsWith("/.velrivio/stickers/bryce/07"));
        assertEquals(2, new File(pack, "f").list().length);

        detail = detail("r3");
        detail.findViewById(R.id.detail_redeem_button).performClick();
        settle(1500);
        File video = completeDownload(detail.downloadId);
        detail.findViewById(R.id.detail_redeem_button).performClick();
        Intent play = shadowOf(app()).getNextStartedActivity();
        assertEquals(DetailVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(video.getPath(), play.getStringExtra("video_path"));
        // The player screen is opened with the intent the detail screen sent, and its VideoView is
        // started on the same path.
        VideoView view = open(DetailVideoActivity.class, play).findViewById(R.id.detail_video_view);
        assertEquals(video.getPath(), shadowOf(view).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
        assertEquals(1000 - 80 - 300, server.heartsOf(ACCOUNT), 0.001);
    }

    @Test
    public void ownedSongPlaysAndBecomesTheRingtone() throws Exception {
        // The song's redeem succeeds on a 100-heart balance.
        started(100);
        DetailActivityNew detail = detail("r2");
        detail.findViewById(R.id.detail_redeem_button).performClick();
        settle(1500);
        File song = completeDownload(detail.downloadId);
        // Robolectric's media player can only prepare a data source whose info is registered: here
        // 2000 ms long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        assertEquals(detail.getString(R.string.rewards_btn_play), text(detail.getWindow().getDecorView(), R.id.detail_redeem_button));
        detail.findViewById(R.id.detail_redeem_button).performClick();
        settle(200);
        assertTrue(detail.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_setringtone_button).getVisibility());

        detail.findViewById(R.id.detail_setringtone_button).performClick();
        // The content behind the default ringtone URI must equal the downloaded song byte for
        // byte.
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(detail, RingtoneManager.TYPE_RINGTONE);
        try (InputStream in = detail.getContentResolver().openInputStream(ringtone)) {
            assertArrayEquals(Files.readAllBytes(song.toPath()), in.readAllBytes());
        }
        assertEquals(detail.getString(R.string.rewards_btn_set_ringtone), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tooFewHeartsOffersHeartPacks() throws Exception {
        // 100 hearts are below the wallpaper's 120, so the app refuses locally.
        started(100);
        DetailActivityNew detail = detail("r1");
        // The call count before the tap proves that no server request is made.
        int calls = MenuPaths.calls.size();
        detail.findViewById(R.id.detail_redeem_button).performClick();
        settle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(detail.getString(R.string.detail_not_enough_hearts),
                ((TextView) dialog.findViewById(R.id.detail_main_text)).getText().toString());
        dialog.findViewById(R.id.detail_yes_button).performClick();
        assertEquals(PurchaseActivityNew.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(calls, MenuPaths.calls.size());
        assertEquals(100.0, server.heartsOf(ACCOUNT), 0.001);
        // The "isBuy" flag stays "0" after the refusal.
        assertEquals("0", detail.itemData.get("isBuy"));
    }

    @Test
    public void redeemTheServerRefuses() throws Exception {
        // The app believes it holds 200 hearts, enough for the 120-heart wallpaper, so it sends
        // the redeem request.
        started(200);
        DetailActivityNew detail = detail("r1");
        // The server's balance drops to 100 only after the detail screen is open, so the server
        // refuses the request.
        server.hearts.put(ACCOUNT, 100.0); // spent elsewhere since the app last asked
        detail.findViewById(R.id.detail_redeem_button).performClick();
        settle(1500);
        assertTrue(MenuPaths.calls.contains("redeem " + ACCOUNT));
        // A refused redeem asks for no media, leaves the balance, flag and button label unchanged,
        // and starts no download.
        assertFalse(MenuPaths.calls.contains("media " + ACCOUNT));
        assertEquals(100.0, server.heartsOf(ACCOUNT), 0.001);
        assertEquals("0", detail.itemData.get("isBuy"));
        assertEquals(detail.getString(R.string.rewards_btn_redeem), text(detail.getWindow().getDecorView(), R.id.detail_redeem_button));
        assertEquals(0, downloads());
    }
}
