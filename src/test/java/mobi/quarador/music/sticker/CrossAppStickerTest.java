/*
 * Robolectric test of a launch from another app's sticker: MainActivity is started with
 * startArtIconCrossAppAction and the sticker's name in the sticker_crossapp extra. The test
 * follows the activities MainActivity starts until DetailActivityNew, builds that, and checks that
 * its redeem button reads the rewards redeem text. MainActivity is torn down at the end.
 */
package mobi.quarador.music.sticker;

import android.content.Intent;
import android.widget.Button;

import mobi.quarador.music.AppRun;
import mobi.quarador.music.standard.DetailActivityNew;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.util.BroadcastActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import quarador.android.a032brycevine.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A sibling app's sticker: the app started on it opens the reward of the sticker's pack. */
@RunWith(RobolectricTestRunner.class)
public class CrossAppStickerTest extends AppRun {

    @Test
    public void siblingAppsStickerOpensItsReward() throws Exception {
        Intent crossApp = new Intent(BroadcastActions.startArtIconCrossAppAction)
                .putExtra("sticker_crossapp", "a032bryce_07_01_01_1_3");
        // The intent has no component, so Robolectric builds MainActivity with it as the launching
        // intent.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, crossApp).setup().visible();
        // 1.5 s of settling lets MainActivity's start-up work and its handling of the cross-app
        // intent run.
        settle(1500);
        Intent next;
        // Takes started activities off the queue, skipping any started before DetailActivityNew.
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!DetailActivityNew.class.getName().equals(next.getComponent().getClassName()));
        // The detail screen is built from the exact intent MainActivity sent, so its extras decide
        // which reward is shown.
        DetailActivityNew detail = Robolectric.buildActivity(DetailActivityNew.class, next).setup().visible().get();
        assertEquals(detail.getString(R.string.rewards_btn_redeem),
                ((Button) detail.findViewById(R.id.detail_redeem_button)).getText().toString());
        // Destroys MainActivity in lifecycle order and settles, so work it posts while closing
        // runs inside this test.
        main.pause().stop().destroy();
        settle(100);
    }
}
