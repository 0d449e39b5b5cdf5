/*
 * Tests the fan login screen and the fan board, with NotzzPaths holding the server's artists,
 * fans, refused accounts and posts. Each test starts from a signed-out state, sets which Facebook
 * or Google+ user is signed in, opens FanBoardLoginActivity and waits for it to finish. It then
 * checks the activity started next and the login state left in AppConfig.loginMode, the
 * preferences and NotzzPaths.fans. The board test stops FanBoardActivity partway through its
 * lifecycle to show that its rows change only on the main thread.
 */
package mobi.quarador.music.notzz;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;

import mobi.quarador.music.standard.CommentActivity;
import mobi.quarador.music.standard.FanBoardActivity;
import mobi.quarador.music.standard.FanBoardLoginActivity;
import mobi.quarador.music.standard.WebViewActivityNew;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.mainView.actions.SharingPagerManager;
import mobi.quarador.music.standard.util.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import quarador.android.a032brycevine.R;

import standin.NotzzPaths;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The login (FanBoardLoginActivity: Facebook or Google+, then /EMS/fbu) and the fan board (/EMS/fanboard). */
@RunWith(RobolectricTestRunner.class)
public class FanLoginTest extends NotzzRun {

    /**
     * The login mode, the Facebook token, the Google+ user and the kept preferences all outlive a
     * test, so without this reset one test's login would carry into the next.
     */
    @Before
    public void signedOut() {
        SysApplication.getPlayerState().initAlbums(0); // the player state the app's start leaves
        prefs().edit().remove("isArtist").commit();
        AppConfig.loginMode = 0;
        AccessToken.setCurrentAccessToken(null);
        com.google.android.gms.plus.d_2.setSignedInUser(null, null, null, null);
    }

    /** The menu's fan board entry while not logged in. */
    static FanBoardLoginActivity loginFromMenu(String account) {
        // The fan record the server keeps is keyed by this preference, not by the social account's
        // email, as the artist test's check on NotzzPaths.fans shows.
        prefs().edit().putString("userAccount", account).commit();
        return open(FanBoardLoginActivity.class, new Intent(app(), FanBoardLoginActivity.class));
    }

    /** The login answers on a timer thread: waits for it (at most 5 s). */
    static void untilFinishing(FanBoardLoginActivity login) throws Exception {
        // After 50 rounds of 100 ms this returns quietly even if the screen has not finished, and
        // the assertions that follow then fail.
        for (int i = 0; i < 50 && !login.isFinishing(); i++) {
            settle(100);
        }
    }

    @Test
    public void facebookArtistLogsInToTheFanBoard() throws Exception {
        // Listing the account among the server's artists is what makes the login set isArtist and
        // artist mode.
        NotzzPaths.artists.add(ARTIST);
        // With a current token already in place, the login goes ahead without a tap on its button.
        AccessToken.setCurrentAccessToken(new AccessToken("token", "1001", "Bryce", "bryce@example.com"));
        FanBoardLoginActivity login = loginFromMenu(ARTIST);
        untilFinishing(login);
        assertEquals(FanBoardActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, AppConfig.loginMode);
        assertTrue(prefs().getBoolean("isArtist", false));
        assertTrue(SharingPagerManager.artistMode);
        // The token's user id "1001" is stored under the preference account, even though the token
        // carries a different email.
        assertEquals("1001", NotzzPaths.fans.get(ARTIST).socialId);
    }

    @Test
    public void googlePlusLoginFromACommentGoesBackToTheComments() throws Exception {
        // The social id "2002" checked below is taken from the end of this profile link.
        com.google.android.gms.plus.d_2.setSignedInUser("Fan One", "http://127.0.0.1/icon.png", "https://plus.google.com/2002", "fan@example.com");
        prefs().edit().putString("userAccount", FAN).commit();
        // fromActivity "whiteLabelSocialMedia" sends the finished login back to CommentActivity,
        // and isPopupKeyboard is passed along to it.
        FanBoardLoginActivity login = open(FanBoardLoginActivity.class, new Intent(app(), FanBoardLoginActivity.class)
                .putExtra("fromActivity", "whiteLabelSocialMedia").putExtra("isPopupKeyboard", true));
        untilFinishing(login);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isPopupKeyboard", false));
        assertEquals(1, AppConfig.loginMode);
        assertFalse(prefs().getBoolean("isArtist", false));
        assertEquals("GooglePlus", NotzzPaths.fans.get(FAN).socialType);
        assertEquals("2002", NotzzPaths.fans.get(FAN).socialId);
    }

    @Test
    public void cancelledLoginStaysAndAnUnknownReplyIsShown() throws Exception {
        // With no token and no Google+ user, nothing logs in on its own. The tap on fb_login leads
        // nowhere here, so the screen stays with its button shown and loginMode stays 0.
        FanBoardLoginActivity login = loginFromMenu(FAN);
        settle(500);
        login.findViewById(R.id.fb_login).performClick();
        settle(500);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(View.VISIBLE, login.findViewById(R.id.fb_login).getVisibility());
        assertEquals(0, AppConfig.loginMode);

        // refused maps an account to the reply the server gives it, and the screen shows that
        // reply as a toast.
        NotzzPaths.refused.put("banned@example.com", "Account suspended");
        AccessToken.setCurrentAccessToken(new AccessToken("token", "1003", "Banned", "banned@example.com"));
        login = loginFromMenu("banned@example.com");
        // A refused login does not finish the screen, so this waits a fixed second instead of
        // calling untilFinishing.
        settle(1000);
        assertEquals("Account suspended", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(0, AppConfig.loginMode);
    }

    @Test
    public void fanBoardRanksFansAndOpensTheirProfile() throws Exception {
        // Clearing the fans leaves only the two added below to rank.
        NotzzPaths.fans.clear();
        // The top fan gets one like here and one comment on the next line, which the board shows
        // as a score of "2".
        NotzzPaths.Post p = post("board", 0, "top@example.com");
        NotzzPaths.addComment(p.id, "top@example.com", "first!", null, System.currentTimeMillis());
        for (String[] f : new String[][] {{"top@example.com", "Top Fan", "3003", "Facebook"}, {FAN, "Fan One", "2002", "GooglePlus"}}) {
            NotzzPaths.Fan fan = new NotzzPaths.Fan();
            fan.account = f[0];
            fan.nickname = f[1];
            fan.socialId = f[2];
            fan.socialType = f[3];
            fan.icon = "";
            NotzzPaths.fans.put(fan.account, fan);
        }
        AppConfig.loginMode = 1;
        prefs().edit().putString("userAccount", FAN).commit();
        // Only create() runs, so the activity starts its load but is not yet started or resumed
        // while the main thread is held.
        ActivityController<FanBoardActivity> opening = Robolectric.buildActivity(FanBoardActivity.class, new Intent(app(), FanBoardActivity.class)).create();
        ListView list = opening.get().findViewById(R.id.user_scroe_listView);
        shadowOf(opening.get().getMainLooper()).idle(); // the load starts
        Thread.sleep(1000); // the reply comes while the main thread is held
        assertEquals(0, list.getAdapter().getCount()); // the rows change on the main thread only
        // Running the rest of the lifecycle and settling lets the main looper apply the reply that
        // arrived earlier.
        FanBoardActivity board = opening.start().postCreate(null).resume().visible().get();
        settle(1000);
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        assertEquals(3, list.getAdapter().getCount()); // the board and the user's own row
        View first = list.getChildAt(0);
        assertEquals("1. Top Fan", ((TextView) first.findViewById(R.id.fan_nickname_textView)).getText().toString());
        assertEquals("2", ((TextView) first.findViewById(R.id.fan_score_textView)).getText().toString());
        // Tapping a Facebook fan's panel opens WebViewActivityNew with a profile URL built from
        // that fan's socialId, 3003.
        first.findViewById(R.id.fanboard_panel).performClick();
        Intent profile = shadowOf(board).getNextStartedActivity();
        assertEquals(WebViewActivityNew.class.getName(), profile.getComponent().getClassName());
        assertEquals("https://www.facebook.com/app_scoped_user_id/3003", profile.getStringExtra("url"));
    }
}
