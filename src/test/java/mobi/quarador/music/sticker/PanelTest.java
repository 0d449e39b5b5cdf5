/*
 * Robolectric test of the sticker page in the main pager (StickerPanel). A page map with key
 * "sticker" is inserted at index 3 of SharingPagerManager.songImageList, the static pager is
 * refreshed and moved there, and the FragmentTabHost is found among main's fragments. The test
 * checks the tab count and first tab, a pack's grid, the share dialog on tap, and that the setting
 * switch saves enableTopIconService and starts ChatHeadService. RealTabHost and RealTabSpec
 * replace Robolectric's TabHost shadows, so the tab host runs its real code inside the fragment.
 */
package mobi.quarador.music.sticker;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import java.util.HashMap;
import java.util.Map;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.mainView.actions.SharingPagerManager;
import mobi.quarador.music.standard.service.ChatHeadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import quarador.android.a032brycevine.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main pager's sticker page (StickerPanel). No page list of the first commit holds a sticker
 * page, so the test adds the page map MainPageFragment reads ("sticker") to the pager's list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class PanelTest extends StickerRun {

    @Test
    public void stickerPageTabsShareAndSwitch() throws Exception {
        Map<String, Object> page = new HashMap<String, Object>();
        page.put("sticker", Boolean.TRUE);
        // Inserts the map at position 3 of the static list that the pager's adapter reads.
        SharingPagerManager.songImageList.add(3, page);
        ViewPager pager = SharingPagerManager.pager;
        // The adapter must be told the list changed, or the new page is not counted and
        // setCurrentItem(3) would not reach it.
        pager.getAdapter().notifyDataSetChanged();
        pager.setCurrentItem(3, false);
        settle(300);

        FragmentTabHost tabs = null;
        // Looks through each attached fragment for a tabhost in its view. If several hold one, the
        // last one found is kept.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f.getView().findViewById(android.R.id.tabhost) != null) {
                tabs = (FragmentTabHost) f.getView().findViewById(android.R.id.tabhost);
            }
        }
        // history, this app's packs 00, 01 (the sample zips), 02, generic 01, one empty tab
        assertEquals(6, tabs.getTabWidget().getChildCount());
        // The page opens on tab 1, the first pack, not on the history tab.
        assertEquals(1, tabs.getCurrentTab());
        // Tab 3 is pack 02, whose grid holds the same three stickers as on the sticker screen.
        tabs.setCurrentTab(3);
        settle(200);
        GridView grid = (GridView) tabs.findViewById(R.id.sticker_grid);
        assertEquals(3, grid.getAdapter().getCount());
        // Tapping the first sticker opens the share dialog.
        tap(grid, 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        View setting = tabs.findViewById(R.id.sticker_setting_layout);
        setting.performClick();
        // The panel's switch writes enableTopIconService into the app's preferences.
        assertTrue(((SysApplication) RuntimeEnvironment.getApplication()).appSettings.preferences.getBoolean("enableTopIconService", false));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ChatHeadService.class.getName(), started.getComponent().getClassName());
    }
}
