package mobi.quarador.music.pages;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import mobi.quarador.music.AppRun;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.mainView.actions.SharingPagerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.PagesPaths;

@RunWith(RobolectricTestRunner.class)
public class PagesScratchTest extends AppRun {
    @Test
    public void explore() throws Exception {
        PagesPaths.addSong(501, "Server Song One", true);
        PagesPaths.addVideo("abc123", "Video title", "Video content");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher);
        MainActivity activity = controller.setup().visible().get();
        controller.get().onWindowFocusChanged(true);
        settle(3000);
        ViewPager pager = SharingPagerManager.pager;
        System.out.println("PAGES count=" + pager.getAdapter().getCount() + " current=" + pager.getCurrentItem() + " children=" + pager.getChildCount());
        for (int i = 0; i < SharingPagerManager.songImageList.size(); i++) System.out.println("PAGES page " + i + " " + SharingPagerManager.songImageList.get(i).keySet() + " " + SharingPagerManager.songImageList.get(i).get("name"));
        System.out.println("PAGES forms=" + PagesPaths.contentForms + " downloads=" + PagesPaths.downloads);
        System.out.println("PAGES banner=" + server.bannerLogs);
        mobi.quarador.music.aggregate.playlist.PlaylistManager pm = mobi.quarador.music.aggregate.playlist.PlaylistManager.getInstance();
        for (Object e : pm.entries) System.out.println("PAGES entry " + ((mobi.quarador.music.aggregate.playlist.PlaylistEntry) e).song + " " + ((mobi.quarador.music.aggregate.playlist.PlaylistEntry) e).coverUrl);
        System.out.println("PAGES version=" + android.preference.PreferenceManager.getDefaultSharedPreferences(activity).getInt("CLIENT_CONTENT_VERSION", -1));
        for (int p = 0; p < pager.getAdapter().getCount(); p++) { pager.setCurrentItem(p, false); settle(200); System.out.println("PAGES select " + p + " -> " + pager.getCurrentItem()); }
    }
}
