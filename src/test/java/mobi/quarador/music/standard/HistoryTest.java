package mobi.quarador.music.standard;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import android.os.Looper;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import quarador.android.a032brycevine.R;
import standin.MenuPaths;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** What the user got: the history screen's two tabs, and the redeemed items list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class HistoryTest extends MenuRun {

    /**
     * Reads the text of the TextView with this id inside a row.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static TextView title(View row) {
        return row.findViewById(R.id.redeem_text_tile);
    }

    /**
     * Rewrites a server time given in UTC as local time to the minute, the way the history tab
     * shows it. For example, 10:15:30 UTC in a zone two hours ahead comes out as 12:15, with the
     * seconds dropped.
     */
    static String local(String utc) throws Exception {
        SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        in.setTimeZone(TimeZone.getTimeZone("UTC"));
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(in.parse(utc));
    }

    /**
     * Returns the list inside the tab that is currently selected. The fragment is found by the tab
     * host's current tag, so after setCurrentTab() the same call returns the new tab's list.
     */
    static ListView tabList(HistoryActivity history) throws Exception {
        settle(800);
        FragmentTabHost tabs = history.findViewById(android.R.id.tabhost);
        Fragment tab = history.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame: the rows laid out
        return tab.getView().findViewById(R.id.history_fragment_listview);
    }

    @Test
    public void historyTabsShowRedeemsAndPurchases() throws Exception {
        MenuPaths.owns(ACCOUNT, "r2", "2026-03-01 10:15:30");
        MenuPaths.bought(ACCOUNT, "em_heart_0799", "2026-02-27 08:00:00");
        started(100);
        GridView grid = menu().findViewById(R.id.menu_grid);
        // Cell 7 of the menu grid opens the history screen.
        grid.getChildAt(7).findViewById(R.id.icon).performClick();
        HistoryActivity history = next(HistoryActivity.class);

        ListView redeems = tabList(history);
        assertEquals(1, redeems.getAdapter().getCount());
        assertEquals("Ringtone", text(redeems.getChildAt(0), R.id.redeem_text_tile));
        // The history tab converts the server's UTC time to local time, unlike the redeem screen
        // below, which shows the stored string as is.
        assertEquals(local("2026-03-01 10:15:30"), text(redeems.getChildAt(0), R.id.redeem_text_time));
        assertEquals(0xFFFFFFFF, title(redeems.getChildAt(0)).getCurrentTextColor()); // light over the cover
        redeems.performItemClick(redeems.getChildAt(0), 0, 0);
        Intent detail = shadowOf(app()).getNextStartedActivity();
        assertEquals(DetailActivityNew.class.getName(), detail.getComponent().getClassName());
        // isBuy "1" opens the detail screen in its owned state.
        assertEquals("1", detail.getStringExtra("isBuy"));
        DetailActivityNew owned = open(DetailActivityNew.class, detail);
        // For an owned ringtone, the detail button offers to play it, and the set-ringtone button
        // is shown.
        assertEquals(owned.getString(R.string.rewards_btn_play), text(owned.getWindow().getDecorView(), R.id.detail_redeem_button));
        assertEquals(View.VISIBLE, owned.findViewById(R.id.detail_setringtone_button).getVisibility());

        ((FragmentTabHost) history.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        ListView bought = tabList(history);
        assertEquals(1, bought.getAdapter().getCount());
        // The purchase row's title joins the item id and a value with " : ".
        assertEquals("em_heart_0799 : 1200", text(bought.getChildAt(0), R.id.redeem_text_tile));
        assertEquals(local("2026-02-27 08:00:00"), text(bought.getChildAt(0), R.id.redeem_text_time));
    }

    @Test
    public void redeemListShowsTheUsersItems() throws Exception {
        MenuPaths.owns(ACCOUNT, "r1", "2026-03-02 09:00:00");
        MenuPaths.owns(ACCOUNT, "r4", "2026-03-03 09:00:00");
        started(100);
        RedeemActivity redeemed = open(RedeemActivity.class, new Intent(app(), RedeemActivity.class));
        settle(800);
        ListView list = redeemed.findViewById(R.id.redeem_listview);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Wallpaper", text(list.getChildAt(0), R.id.redeem_text_tile));
        // This screen shows the server's time string unchanged, seconds included.
        assertEquals("2026-03-02 09:00:00", text(list.getChildAt(0), R.id.redeem_text_time));
        assertEquals(0xFF222222, title(list.getChildAt(0)).getCurrentTextColor()); // dark on the white row
        // Rows keep the order in which the items were seeded.
        assertEquals("Sticker", text(list.getChildAt(1), R.id.redeem_text_tile));
    }
}
