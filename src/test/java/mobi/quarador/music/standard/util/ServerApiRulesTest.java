package mobi.quarador.music.standard.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import mobi.quarador.music.AppRun;
import mobi.quarador.music.standard.crypto.CryptoUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

/**
 * The rules the hearts and the server traffic rest on: hearts earned by time and by bonuses, how
 * they are read back, the daily share quotas, and the app's encoding of its traffic.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerApiRulesTest extends AppRun {

    private SharedPreferences prefs;

    @Before
    public void clearPrefs() {
        Context context = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().clear().commit();
    }

    private static void assertAmount(String expected, String actual) {
        assertEquals(0, new BigDecimal(expected).compareTo(new BigDecimal(actual).setScale(2, BigDecimal.ROUND_HALF_UP)));
    }

    @Test
    public void heartsAddUpByTimeAndBonusAndReadBackRounded() {
        prefs.edit().putString("Hearts", "2.5").commit();
        // ten minutes in the foreground earn one heart on top of what is stored
        assertAmount("3.50", ServerApi.addHeartsByTime(prefs, "Hearts", 600));
        assertAmount("2.50", ServerApi.addHeartsByTime(prefs, "Hearts", 0));
        // an account with nothing stored starts from 0
        assertAmount("0.50", ServerApi.addHeartsByTime(prefs, "syncHearts", 300));

        ServerApi api = ServerApi.getInstance(false, RuntimeEnvironment.getApplication());
        assertAmount("4.00", api.addBonusOnePointFive(prefs, "Hearts"));
        assertAmount("2.65", api.addBonusPointFifteen(prefs, "Hearts"));
        assertAmount("2.60", api.addBonusPointOne(prefs, "Hearts"));

        // the long binary fractions of the bonuses are shown as whole hearts (cut) and amounts
        prefs.edit().putString("Hearts", api.addBonusPointFifteen(prefs, "Hearts")).commit();
        assertEquals("2", ServerApi.getHearts(prefs));
        assertEquals("2.65", ServerApi.getAmount(prefs, "Hearts"));
        prefs.edit().putString("Hearts", "12.99").commit();
        assertEquals("12", ServerApi.getHearts(prefs));
    }

    @Test
    public void shareQuotasRenewOncePerDayAndApart() throws Exception {
        // the first share of a day finds five rewarded shares
        assertEquals(5, ServerApi.getShareTimesToday(prefs));
        prefs.edit().putInt("shareTimes", 2).commit();
        // the same day keeps what is left
        assertEquals(2, ServerApi.getShareTimesToday(prefs));
        // the sticker quota is counted apart
        assertEquals(5, ServerApi.getStickerShareTimesToday(prefs));
        prefs.edit().putInt("stickerShareTimes", 0).commit();
        assertEquals(0, ServerApi.getStickerShareTimesToday(prefs));
        assertEquals(2, ServerApi.getShareTimesToday(prefs));

        // a new day renews both (the day before the one the app stored as today)
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        String yesterday = day.format(new Date(day.parse(prefs.getString("beforeTimeString", "")).getTime() - 12L * 3600 * 1000));
        prefs.edit().putString("beforeTimeString", yesterday).putString("stickerBeforeTimeString", yesterday).commit();
        assertEquals(5, ServerApi.getShareTimesToday(prefs));
        assertEquals(5, ServerApi.getStickerShareTimesToday(prefs));
    }

    @Test
    public void cryptoGoesBothWaysAndRefusesForeignText() throws Exception {
        String text = "account=fan@example.com&keyword=Bryce Vine – ♥ 心";
        String coded = CryptoUtil.encrypt(text);
        assertNotEquals(text, coded);
        assertFalse(coded.contains("fan@example.com"));
        // the same text always gives the same code, so the server can match keys
        assertEquals(coded, CryptoUtil.encrypt(text));
        assertEquals(text, CryptoUtil.decrypt(coded));
        assertEquals("", CryptoUtil.decrypt(CryptoUtil.encrypt("")));
        // a reply that was not encoded by the app's key is refused, not passed on as text
        try {
            CryptoUtil.decrypt("fail");
            fail("decrypted plain text");
        } catch (Exception expected) {
        }
    }
}
