/*
 * Robolectric tests of the sticker screen (ArticonActivity) and of the sticker popups on the
 * upload and comment screens, built on StickerRun's main, settle, stickers() and grid helpers. The
 * beforeStart hook installs a second app with its own AlbumProvider and one unzipped pack, so each
 * pager checked here counts four pages: recent, this app's pack, the generic pack and that app's
 * pack. Each test builds its screen with setup() and often visible(), lets the main looper run
 * through settle, then reads pager and grid adapters, the latest popup window or the recent list
 * in FileUtils.
 */
package mobi.quarador.music.sticker;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TabWidget;

import java.io.File;

import mobi.quarador.music.aggregate.provider.AlbumProvider;
import mobi.quarador.music.standard.ArticonActivity;
import mobi.quarador.music.standard.CommentActivity;
import mobi.quarador.music.standard.mainView.actions.SharingPagerManager;
import mobi.quarador.music.standard.util.model.SocialMediaBean;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.NotzzUploadActivity;
import mobi.quarador.music.standard.util.BroadcastActions;
import mobi.quarador.music.standard.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.android.controller.ActivityController;

import quarador.android.a032brycevine.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sticker screen (ArticonActivity) and the sticker popup of uploads. */
@RunWith(RobolectricTestRunner.class)
public class ArticonTest extends StickerRun {

    /**
     * Another quarador app is installed: its playlist (its AlbumProvider) and its own sticker pack
     * under the sticker folder, as its first run leaves them.
     */
    @Override
    void beforeStart() throws Exception {
        PackageInfo sample = new PackageInfo();
        sample.packageName = "quarador.android.a023sample";
        sample.applicationInfo = new ApplicationInfo();
        sample.applicationInfo.packageName = sample.packageName;
        // Registers the package with the shadow PackageManager, so the app sees a second quarador
        // app installed when it lists packages.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(sample);
        // Creates a real AlbumProvider under the sample package name as its authority, so queries
        // the app makes to that authority are answered by a live provider.
        Robolectric.buildContentProvider(AlbumProvider.class).create(sample.packageName);
        // The pack goes at stickers()/sample/01, and its images are unzipped into an f subfolder,
        // the same layout as this app's own packs (for example brycevine/02/f).
        File pack = new File(stickers(), "sample/01");
        pack.mkdirs();
        // The zip is read from the test application's assets, so the pack holds real image files.
        FileUtils.unzip(RuntimeEnvironment.getApplication().getAssets().open("a023sample_01_01.zip"), new File(pack, "f").getPath());
    }

    /** The menu's intent: recent tab, this app's packs, the generic packs; the strip follows the pager. */
    @Test
    public void menuOpensThePacks() throws Exception {
        // copied by StickerUtil on the first run
        assertTrue(new File(stickers(), "brycevine/02/f/a032brycevine_02_01_01_0_01.png").isFile());
        // The tab image sits in the pack folder itself, beside f, not inside it.
        assertTrue(new File(stickers(), "brycevine/02/a032brycevine_02_01_tab_1.png").isFile());
        // The running MainActivity is the Intent's context. setup() runs the lifecycle up to
        // resume, and visible() attaches the window so views get real sizes, which the strip check
        // below needs.
        ArticonActivity activity = Robolectric.buildActivity(ArticonActivity.class, new Intent(main, ArticonActivity.class)).setup().visible().get();
        // After the screen opens and settles, the own pack is still in place and the generic pack
        // has been copied too.
        settle(300);
        assertTrue(new File(stickers(), "brycevine/02/f/a032brycevine_02_01_01_0_01.png").isFile());
        assertTrue(new File(stickers(), "generic/01/f/a000generic_01_01_01_0_01.png").isFile());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.articons_pager);
        TabWidget tabs = (TabWidget) activity.findViewById(R.id.tabWidget1);
        // recent, this app's pack 02, generic 01, the other app's pack sample/01
        assertEquals(4, pager.getAdapter().getCount());
        // The tab strip holds two children for each page: 8 children for 4 pages.
        assertEquals(8, tabs.getChildCount());
        // The screen opens on this app's pack at index 1, not on the recent page at index 0.
        assertEquals(1, pager.getCurrentItem());
        // Pack 02 holds three stickers and the generic pack holds two.
        assertEquals(3, grid(activity, 1).getAdapter().getCount());
        assertEquals(2, grid(activity, 2).getAdapter().getCount());
        // Passing false switches the page without a smooth scroll, and settle then builds that
        // page's grid.
        pager.setCurrentItem(3, false);
        settle(200);
        // The other app's pack holds a single sticker.
        assertEquals(1, grid(activity, 3).getAdapter().getCount());

        HorizontalScrollView strip = (HorizontalScrollView) activity.findViewById(R.id.articon_tab_scrollview);
        // Scrolling by the whole tab width shows the strip can move, so it is wider than what is
        // on screen.
        strip.scrollTo(tabs.getWidth(), 0);
        assertTrue(strip.getScrollX() > 0);
        // Going back to page 0 must scroll the strip back to 0 and select the first tab, which
        // shows the strip follows the pager.
        pager.setCurrentItem(0, false);
        settle(200);
        assertEquals(0, strip.getScrollX());
        assertTrue(tabs.getChildAt(0).isSelected());
    }

    /** The notification's sticker button goes through MainActivity to the sticker screen. */
    @Test
    public void notificationStickerButton() throws Exception {
        // The intent targets MainActivity with startArtIconPageAction and ClickFrom "3", which is
        // what this test sends as the notification's sticker button.
        Intent sticker = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .setAction(BroadcastActions.startArtIconPageAction).putExtra("ClickFrom", "3");
        // newIntent hands the intent to the MainActivity that is already running, rather than
        // building a new one.
        mainController.newIntent(sticker);
        // MainActivity answers by starting ArticonActivity, and that started intent is then used
        // to build the screen.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ArticonActivity.class.getName(), started.getComponent().getClassName());
        ArticonActivity activity = Robolectric.buildActivity(ArticonActivity.class, started).setup().get();
        assertEquals(4, ((ViewPager) activity.findViewById(R.id.articons_pager)).getAdapter().getCount());
    }

    /** The upload screen's sticker popup: picking a sticker hands its file to the screen. */
    @Test
    public void uploadPopupHandsTheSticker() throws Exception {
        NotzzUploadActivity upload = Robolectric.buildActivity(NotzzUploadActivity.class, new Intent(main, NotzzUploadActivity.class)).setup().visible().get();
        settle(200);
        upload.findViewById(R.id.notzz_choose_articon_button).performClick();
        // The button click opened a popup, and its content view holds its own articons_pager.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ViewPager pager = (ViewPager) popup.findViewById(R.id.articons_pager);
        // recent, this app's packs, generic, the other app's
        assertEquals(4, pager.getAdapter().getCount());
        // Builds page 1 (this app's pack) straight through the adapter, without swiping to it.
        View page = (View) pager.getAdapter().instantiateItem(pager, 1);
        android.widget.GridView grid = (android.widget.GridView) page.findViewById(R.id.articon_gridView);
        // Position 0 is the first sticker of pack 02, the file the recent list must hold
        // afterwards.
        View item = grid.getAdapter().getView(0, null, grid);
        ((ImageView) item.findViewById(R.id.articon_icon)).performClick();
        settle(200);
        // After a sticker is picked, the done button reads the post string.
        assertEquals(upload.getString(R.string.post), ((android.widget.TextView) upload.findViewById(R.id.tvDone)).getText().toString());
        assertTrue(FileUtils.readRecentArticons().contains("a032brycevine_02_01_01_0_01.png"));
    }

    /** The comments' sticker popup waits for the keyboard and takes its height. */
    @Test
    public void commentPopupTakesTheKeyboardHeight() throws Exception {
        // the post whose comments open, as a tap in the feed sets it
        SocialMediaBean post = new SocialMediaBean();
        // A post with an empty, non-null comment list is enough for the comment screen to open.
        post.artistComment = "a post";
        post.commentList = new java.util.ArrayList<>();
        SharingPagerManager.currentBean = post;
        CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, new Intent(main, CommentActivity.class)).setup().visible().get();
        settle(200);
        // Opening the popup waits for a keyboard. It shows only after the global layout callback
        // below.
        comment.findViewById(R.id.articon_button).performClick();
        View root = comment.getWindow().getDecorView();
        // The decor view's height before the keyboard is the full window height.
        int full = root.getHeight();
        // the keyboard takes the lower 200 px of the window's visible frame
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(full - 200);
        // Fires the layout listeners registered on the view tree, as a real resize would.
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The status bar height is read from the platform's status_bar_height dimension.
        int statusBar = comment.getResources().getDimensionPixelSize(comment.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        assertTrue(popup.isShowing());
        // The popup takes the keyboard's height less the status bar: with a 25 px status bar it
        // would be 200 − 25 = 175.
        assertEquals(200 - statusBar, popup.getHeight());
    }
}
