/*
 * Checks an album page and its sharing. It checks that the page shows an image and lyrics. The
 * share button sends a JPEG through the system chooser. The popup then shares either the image or
 * the lyrics to the installed chat app. Each popup share adds 1.5 hearts, and the test also checks
 * the share count and the record of which image went to which app.
 */
package mobi.quarador.music.pages;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.quarador.music.standard.mainView.actions.SharingPagerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import quarador.android.a032brycevine.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The album page: image, lyrics, sharing through the chooser and, image or lyrics, to an app picked in the popup. */
@RunWith(RobolectricTestRunner.class)
public class AlbumPageTest extends PagesRun {

    @Test
    public void albumPage_showsLyricsAndSharesImageOrLyrics() throws Exception {
        launch();
        // The starting page is read from the pager, so the test does not assume it is item 0.
        int p = pager().getCurrentItem();
        View page = page(p);
        assertNotNull(((ImageView) page.findViewById(R.id.main_image)).getDrawable());
        assertFalse(((TextView) page.findViewById(R.id.main_text)).getText().toString().trim().isEmpty());

        page.findViewById(R.id.latestOne).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        // read() returns -1 on an empty stream, so a value of 0 or more proves the shared image
        // URI opens and has at least one byte.
        assertTrue(activity.getContentResolver().openInputStream((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).read() >= 0);

        double before = hearts();
        Intent share = shareThroughPopup(page);
        assertEquals(CHAT, share.getComponent());
        assertEquals("image/*", share.getType());
        // One share of the image through the popup adds 1.5 hearts.
        assertEquals(before + 1.5, hearts(), 0.001);
        assertEquals(4, prefs().getInt("shareTimes", 0));
        // The image shared to the chat app is recorded against its package name, with id 1.
        assertEquals(Integer.valueOf(1), SharingPagerManager.getImageIdMap().get(CHAT.getPackageName()));

        // Tapping the lyrics switches the share to plain text containing share_content, and hearts
        // reach before + 3, another 1.5.
        share = shareThroughPopup(page, R.id.main_text);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getString(R.string.share_content)));
        assertEquals(before + 3, hearts(), 0.001);
        assertEquals(View.INVISIBLE, page.findViewById(R.id.shareTo).getVisibility()); // the popup closed with the pick
    }
}
