package mobi.quarador.music.background;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import mobi.quarador.music.AppRun;
import mobi.quarador.music.database.SuperFansManager;
import mobi.quarador.music.standard.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackgroundPaths;
import standin.MenuPaths;

import static org.junit.Assert.assertEquals;

/** UsageTracker at the app's start: daily use, the badges the achievement checks report, the daily check. */
@RunWith(RobolectricTestRunner.class)
public class AchievementsTest extends AppRun {

    @Test
    public void startReportsTheBadgesTheThresholdsGive() throws Exception {
        Application app = (Application) RuntimeEnvironment.getApplication();
        // A time zone in which it is now half past three: the hour of the daily check (badge 16).
        long day = 24 * 3600 * 1000L;
        long offset = ((7 * day / 48 - System.currentTimeMillis() % day) % day + day + day / 2) % day - day / 2;
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "halfPastThree"));
        String account = "fan@example.org";
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("userAccount", account).commit();
        // Four uses within the last week: today's start is the fifth (super fan, badge 4).
        SuperFansManager fans = SuperFansManager.getInstance(app);
        String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
        for (int i = 0; i < 4; i++) {
            ContentValues values = new ContentValues();
            values.put("LastUseDate", today);
            values.put("UseCount", 1);
            fans.openHelper.getWritableDatabase().insert("SuperFansTable", null, values);
        }
        // 3 Rock and 2 Dance check-ins (badges 2, 12 and 5), 250 fans (badge 7), 3 items (badge 13).
        BackgroundPaths.checkIns.put(account, Arrays.asList("Rock", "Dance", "Rock", "Dance", "Rock"));
        BackgroundPaths.fans.put(account, 250);
        List<Map<String, String>> items = new ArrayList<Map<String, String>>();
        for (int i = 1; i <= 3; i++) {
            Map<String, String> item = new HashMap<String, String>();
            item.put("item_name", "item" + i);
            item.put("rowversion", "1");
            items.add(item);
        }
        MenuPaths.owned.put(account, items);

        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        for (int i = 0; i < 100 && BackgroundPaths.badges.size() < 8; i++) {
            settle(100); // the checks run on timers and wait for the server
        }
        settle(1000);

        HashSet<String> expected = new HashSet<String>();
        for (String badge : new String[] {"11", "4", "2", "12", "5", "7", "13", "16"}) {
            expected.add(account + "|" + app.getPackageName() + "|" + badge);
        }
        assertEquals(expected, new HashSet<String>(BackgroundPaths.badges));
        assertEquals(8, BackgroundPaths.badges.size());
        // The super-fan count starts again.
        assertEquals(0, fans.openHelper.getReadableDatabase().query("SuperFansTable", null, null, null, null, null, null).getCount());
    }
}
