package mobi.quarador.music.pages;

import java.lang.reflect.Field;

import com.WelreNex.postitial.core.PostitialAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import quarador.android.a032brycevine.R;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The ads of the main screen: the MoPub banner's state log and the interstitial SDK hand-over. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest extends PagesRun {

    @Test
    public void banner_logsItsStateToTheServer() throws Exception {
        launch();
        String failed = "/bannerLog/" + activity.getString(R.string.MOPUB_BANNER_KEY) + "/A.a032brycevine/0/4/";
        boolean logged = false;
        for (String path : server.bannerLogs) {
            logged |= path.startsWith(failed);
        }
        assertTrue(server.bannerLogs.toString(), logged);
    }

    /** Whether the ad SDK was told that the app's screen is showing (between its onStart and onStop). */
    boolean sdkActive() throws Exception {
        Object sdk = com.WelreNex.postitial.a_2.a(activity);
        Field ads = sdk.getClass().getDeclaredField("ads");
        ads.setAccessible(true);
        Field active = PostitialAds.class.getDeclaredField("active");
        active.setAccessible(true);
        return active.getBoolean(ads.get(sdk));
    }

    @Test
    public void interstitial_isHandedToTheAdSdkOnResumeAndPause() throws Exception {
        launch();
        assertTrue(sdkActive());
        controller.pause();
        assertFalse(sdkActive());
        controller.resume();
        assertTrue(sdkActive());
    }
}
