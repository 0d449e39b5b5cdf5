/*
 * Checks the daily share bonus through the share popup. With today's date stored and no shares
 * left, a share pays nothing. With yesterday stored, the quota renews: one share pays 1.5 hearts
 * and leaves four of the five.
 */
package mobi.quarador.music.pages;

import android.text.format.Time;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import quarador.android.a032brycevine.R;

import static org.junit.Assert.assertEquals;

/** The share bonus quota (ServerApi.getShareTimesToday): five a day, renewed on a new day only. */
@RunWith(RobolectricTestRunner.class)
public class ShareQuotaTest extends PagesRun {

    @Test
    public void shareBonus_quotaRenewsOnlyOnANewDay() throws Exception {
        launch();
        Time day = new Time(); // the device's date, as the app reads it
        day.setToNow();
        String today = day.format("%Y%m%d");
        // Steps the date back to yesterday; normalize rolls day 0 into the month before, so the
        // 1st becomes the last day of the previous month.
        day.monthDay--;
        day.normalize(true);
        // No shares left for a day equal to today, so the quota must not renew and the heart count
        // stays put.
        prefs().edit().putInt("shareTimes", 0).putString("beforeTimeString", today).commit();
        double before = hearts();
        shareThroughPopup(page(pager().getCurrentItem()));
        assertEquals(before, hearts(), 0.001);

        // A stored day unlike today counts as a new day: the quota renews to five and this share
        // uses one.
        prefs().edit().putString("beforeTimeString", day.format("%Y%m%d")).commit();
        shareThroughPopup(page(pager().getCurrentItem()));
        assertEquals(before + 1.5, hearts(), 0.001);
        assertEquals(4, prefs().getInt("shareTimes", 0));
    }
}
