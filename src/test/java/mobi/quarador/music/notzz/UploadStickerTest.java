/*
 * Posts a sticker instead of a photo. It opens the sticker popup, selects a sticker file through
 * the popup's panel and uploads. Then it checks that the success dialog shows and that the new
 * post keeps only the sticker's file name, with no photo. Nothing is stored as an object on the
 * server.
 */
package mobi.quarador.music.notzz;

import android.app.AlertDialog;

import java.io.File;

import mobi.quarador.music.standard.NotzzUploadActivity;
import mobi.quarador.music.standard.articon.StickerPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import quarador.android.a032brycevine.R;

import standin.NotzzPaths;

import static org.junit.Assert.*;

/** The upload of a sticker post: no photo, nothing to the bucket. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadStickerTest extends NotzzRun {

    @Test
    public void stickerPostGoesStraightToTheServer() throws Exception {
        NotzzUploadActivity upload = UploadTest.openUpload();
        upload.findViewById(R.id.notzz_choose_articon_button).performClick();
        // The popup sits in a private field read by reflection, so the field name has to match
        // exactly.
        StickerPopup stickers = ReflectionHelpers.getField(upload, "popupWindow");
        // Selecting the file directly skips the panel's grid; only its name, smile_01.png, reaches
        // the post.
        stickers.stickerPanel.onFileSelected(new File("/sdcard/.velrivio/stickers/smile_01.png"));
        AlertDialog done = UploadTest.uploaded(upload);
        assertEquals(upload.getString(R.string.upload_success), UploadFailureTest.message(done));
        NotzzPaths.Post posted = NotzzPaths.posts.get(NotzzPaths.posts.size() - 1);
        assertEquals("smile_01.png", posted.articon);
        assertNull(posted.photo);
        // A sticker post writes no objects, so the object map stays empty.
        assertTrue(NotzzPaths.objects.isEmpty());
    }
}
