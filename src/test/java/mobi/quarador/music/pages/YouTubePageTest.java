/*
 * Opens the local YouTube web page, taps its first video and checks the player activity that the
 * tap starts. With the YouTube package installed, the player loads the server's video id. Without
 * it, the default video's keyword is passed and the player's dialog leads to the store page of
 * that package. Both tests share tapVideo, which first asserts the listed title.
 */
package mobi.quarador.music.pages;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayerView;

import mobi.quarador.music.standard.util.YouTubeViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import quarador.android.a032brycevine.R;
import standin.PagesPaths;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The local YouTube page: the server's videos (or the default one) open in the YouTube player. */
@RunWith(RobolectricTestRunner.class)
public class YouTubePageTest extends PagesRun {

    /** Taps the first video of the local YouTube page (it has that title) and returns the intent it starts. */
    Intent tapVideo(String title) throws InterruptedException {
        int p = webPage(R.string.local_youtube_link);
        show(p + 2);
        show(p); // the page is built again, after the content sync
        ViewGroup videos = (ViewGroup) page(p).findViewById(R.id.webView_videoview_layout);
        // The video list is the first child of the layout's last child. Its second child holds the
        // title as its first view, and the first child's second view is the control tapped below.
        ViewGroup list = (ViewGroup) ((ViewGroup) videos.getChildAt(videos.getChildCount() - 1)).getChildAt(0);
        assertEquals(title, ((TextView) ((ViewGroup) list.getChildAt(1)).getChildAt(0)).getText().toString());
        ((ViewGroup) list.getChildAt(0)).getChildAt(1).performClick();
        // Robolectric records started activities rather than running them, so the next recorded
        // intent must name the player activity.
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(YouTubeViewActivity.class.getName(), play.getComponent().getClassName());
        return play;
    }

    @Test
    public void serverVideo_playsInTheYouTubePlayer() throws Exception {
        // The server lists one video, and the YouTube package is registered with the package
        // manager so the player finds it installed.
        PagesPaths.addVideo("vid42", "Live at the Hall", "Recorded live");
        PackageInfo youtube = new PackageInfo();
        youtube.packageName = YouTubePlayerView.YOUTUBE_PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(youtube);
        launch();
        Intent play = tapVideo("Live at the Hall");
        assertEquals("vid42", play.getStringExtra("videoId"));

        // The player is built by hand from the recorded intent; settle gives it time to load the
        // video.
        YouTubeViewActivity player = Robolectric.buildActivity(YouTubeViewActivity.class, play).setup().get();
        settle(100);
        assertEquals("vid42", ((YouTubePlayerView) player.findViewById(R.id.youtube_view)).getVideoId());
    }

    @Test
    public void withoutThePlayerService_offersToInstallIt() throws Exception {
        launch();
        // With no server video, the entry shows the page's default title and the videoId extra is
        // the youtube_link_keyword string.
        Intent play = tapVideo(activity.getString(R.string.local_youtube_title));
        assertEquals(activity.getString(R.string.youtube_link_keyword), play.getStringExtra("videoId"));

        YouTubeViewActivity player = Robolectric.buildActivity(YouTubeViewActivity.class, play).setup().get();
        settle(100);
        // Without the YouTube package, the player shows a dialog; its positive button starts a
        // market intent naming that package.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);
        Intent install = shadowOf(player).getNextStartedActivity();
        assertEquals("market://details?id=" + YouTubePlayerView.YOUTUBE_PACKAGE, install.getDataString());
    }
}
