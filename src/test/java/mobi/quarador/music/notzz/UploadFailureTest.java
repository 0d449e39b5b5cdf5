/*
 * Drives the upload screen through a camera photo that the server refuses, then through the same
 * post once the server takes it. The test plays the camera app by writing a JPEG to the path the
 * camera intent asked for and returning its result. It then checks that the crop is square, that
 * the failure dialog shows, that no post is added and that the screen stays open. With the size
 * limit raised, the same upload succeeds and adds exactly one post. The message helper is shared
 * with the sticker test.
 */
package mobi.quarador.music.notzz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import java.io.FileOutputStream;

import mobi.quarador.music.standard.NotzzUploadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;

import quarador.android.a032brycevine.R;

import standin.NotzzPaths;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A camera photo the bucket refuses: the failure dialog, the post kept for another try. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadFailureTest extends NotzzRun {

    /**
     * Reads the dialog's message text from its Robolectric shadow, so the tests can compare it
     * with a string resource.
     */
    static String message(AlertDialog dialog) {
        return Shadow.<ShadowAlertDialog>extract(dialog).getMessage().toString();
    }

    @Test
    public void photoTheBucketRefusesShowsTheFailureAndKeepsThePost() throws Exception {
        NotzzUploadActivity upload = UploadTest.openUpload();
        // A photo taken with the camera (the camera app writes it where asked), cropped.
        ((GridView) upload.findViewById(R.id.photo_gridView)).performItemClick(null, 0, 0);
        // Grid item 0 starts the camera for a result, and its intent is kept so the result can be
        // sent back to the same request.
        Intent camera = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap shot = Bitmap.createBitmap(300, 500, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.RED);
        // Acts as the camera app by writing the shot to the file the app named in EXTRA_OUTPUT.
        try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result data is null, so the app has to find the photo in the file it named rather
        // than in the returned intent.
        shadowOf(upload).receiveResult(camera, Activity.RESULT_OK, null);
        settle(300);
        upload.findViewById(R.id.tvDone).performClick();
        String photo = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        Bitmap cropped = android.graphics.BitmapFactory.decodeFile(photo);
        // The shot was 300 by 500, and the cropped file written back to the same path has to come
        // out square.
        assertEquals(cropped.getWidth(), cropped.getHeight());
        int posts = NotzzPaths.posts.size();
        // A limit small enough that the photo upload is refused, as the assertions that follow
        // expect.
        NotzzPaths.maxObjectSize = 100;
        AlertDialog failed = UploadTest.uploaded(upload);
        // Compares only the part of upload_fail before its first slash with the dialog's message.
        assertEquals(upload.getString(R.string.upload_fail).split("/")[0], message(failed));
        assertEquals(posts, NotzzPaths.posts.size());
        failed.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        settle(100);
        // Dismissing the failure leaves the upload screen open with the post, unlike the success
        // dialog in UploadTest, which finishes it.
        assertFalse(upload.isFinishing());

        // The same post again once the bucket takes it.
        NotzzPaths.maxObjectSize = 10L * 1024 * 1024;
        // 10 × 1024 × 1024 = 10,485,760, large enough for the same photo to go through, and the
        // post count rises by one.
        assertEquals(upload.getString(R.string.upload_success), message(UploadTest.uploaded(upload)));
        assertEquals(posts + 1, NotzzPaths.posts.size());
    }
}
