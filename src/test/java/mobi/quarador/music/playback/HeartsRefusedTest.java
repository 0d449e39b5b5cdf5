package mobi.quarador.music.playback;

import java.math.BigDecimal;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A hearts sync the server refuses: the hearts earned stay on the device, still marked for the
 * next sync. (A class of its own: the stand-in server here refuses every add for good.)
 */
@RunWith(RobolectricTestRunner.class)
public class HeartsRefusedTest extends MusicRun {

    @Test
    public void refusedSyncKeepsTheEarnedHeartsForTheNextSync() throws Exception {
        HeartsTest.signIn(app);
        server.hearts.put(HeartsTest.FAN, 12.95);
        server.ems("add", new StandInServer.Ems() {
            @Override
            public String answer(Map<String, String> form) {
                return form.get("account") + "[-1]";
            }
        });
        launch();
        play(60000);
        shutDown();
        assertEquals(12.95, server.heartsOf(HeartsTest.FAN), 0.0001);
        BigDecimal pending = new BigDecimal(prefs().getString("syncHearts", "0"));
        assertTrue("pending " + pending, pending.doubleValue() > 0.08 && pending.doubleValue() < 0.11);
        assertEquals(12.95 + pending.doubleValue(), Double.parseDouble(prefs().getString("Hearts", "0")), 0.0001);
    }
}
