/*
 * Covers a full artist upload and holds the helpers the other upload tests use. deviceMedia puts a
 * landscape photo and two songs into the device's media provider. openUpload registers that media
 * and makes the user an artist, then opens the upload screen from the artist's feed. uploaded taps
 * Done and returns the dialog that follows. The test picks and crops a gallery photo, previews a
 * song and adds a comment, then uploads. It checks the stored objects, the post and that the feed
 * shows the new post first.
 */
package mobi.quarador.music.notzz;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import mobi.quarador.music.DeviceMedia;
import mobi.quarador.music.standard.NotzzUploadActivity;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.mainView.actions.SharingPagerManager;
import mobi.quarador.music.standard.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import quarador.android.a032brycevine.R;

import standin.NotzzPaths;

import static org.junit.Assert.*;

/** The artist's upload (NotzzUploadActivity): photo cropped square and device music to the bucket, the post, the feed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadTest extends NotzzRun {

    /** A photo and a song on the device, in its media store. */
    static void deviceMedia() throws Exception {
        // The photo and song files live under DCIM on external storage, and the rows below point
        // to their absolute paths.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        File photo = new File(dir, "beach.jpg");
        // A 400 by 300 landscape photo, so the square crop has width to cut.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        File song = new File(dir, "demo.mp3");
        try (FileOutputStream out = new FileOutputStream(song)) {
            // 2048 zero bytes, not real audio, so the media player is told its duration
            // separately; the same 2048 is the row's _size and the stored object's length checked
            // in the test.
            out.write(new byte[2048]);
        }
        // MediaInfo(30000, 0) gives a 30,000 ms duration and no preparation delay, matching the
        // row's duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(30000, 0));
        // Each row is a map of media-store column names to values.
        Map<String, Object> p = new HashMap<String, Object>();
        p.put("_id", 1);
        p.put("_data", photo.getAbsolutePath());
        DeviceMedia.photos.add(p);
        Map<String, Object> s = new HashMap<String, Object>();
        s.put("_id", 1);
        s.put("title", "Demo");
        s.put("artist", "Artist");
        s.put("_data", song.getAbsolutePath());
        s.put("_display_name", "demo.mp3");
        s.put("duration", 30000);
        s.put("album", "Demos");
        s.put("_size", "2048");
        s.put("is_music", 1);
        DeviceMedia.songs.add(s);
        // a second song whose artist the device does not know
        Map<String, Object> noArtist = new HashMap<String, Object>(s);
        noArtist.put("_id", 2);
        noArtist.remove("artist");
        DeviceMedia.songs.add(noArtist);
        // Registers DeviceMedia under the "media" authority, which media-store content URIs use,
        // so the screen's queries reach these rows.
        Robolectric.setupContentProvider(DeviceMedia.class, "media");
    }

    /** The artist's feed page, its upload button. */
    static NotzzUploadActivity openUpload() throws Exception {
        // The media has to be in place before the upload screen opens and queries it.
        deviceMedia();
        NotzzPaths.artists.add(ARTIST);
        prefs().edit().putBoolean("isArtist", true).commit();
        AppConfig.loginMode = 1;
        // The upload button on the artist's feed starts the upload screen, and next returns that
        // activity.
        startOnFeed(ARTIST).findViewById(R.id.notzz_upload_button_layout).performClick();
        return next(NotzzUploadActivity.class);
    }

    /**
     * Taps Done, waits up to 6000 ms for the upload and returns the latest alert dialog; the other
     * upload tests use it too.
     */
    static AlertDialog uploaded(NotzzUploadActivity upload) throws Exception {
        upload.findViewById(R.id.tvDone).performClick();
        settle(6000);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void artistPostsPhotoAndMusicAndTheFeedShowsIt() throws Exception {
        // An earlier post already exists, so the test can show that the new post comes before it.
        post("earlier", 0);
        NotzzUploadActivity upload = openUpload();

        // The gallery photo, cropped square.
        GridView photos = upload.findViewById(R.id.photo_gridView);
        // Position 1 is the first gallery photo; position 0 opens the camera, as in
        // UploadFailureTest.
        photos.performItemClick(null, 1, 1);
        settle(300);
        upload.findViewById(R.id.tvDone).performClick();
        // Done on the crop writes the square result to notzzUploadPhoto.jpg under .velrivio on
        // external storage.
        Bitmap cropped = android.graphics.BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), ".velrivio/notzzUploadPhoto.jpg").getPath());
        assertEquals(cropped.getWidth(), cropped.getHeight());

        // The device song, previewed: the app's music pauses for it and comes back after.
        upload.findViewById(R.id.notzz_choose_audio_button).performClick();
        ListView songs = upload.findViewById(R.id.audio_listView);
        assertEquals(2, songs.getCount());
        songs.performItemClick(null, 0, 0);
        SysApplication app = (SysApplication) upload.getApplication();
        // Set to true first, so that the drop to false proves the preview paused the app's music.
        app.isAppActive = true;
        upload.findViewById(R.id.notzz_audio_play_button).performClick();
        assertFalse(app.isAppActive);
        upload.findViewById(R.id.notzz_audio_play_button).performClick();
        assertTrue(app.isAppActive);

        ((EditText) upload.findViewById(R.id.upload_edittext)).setText("new song");
        AlertDialog done = uploaded(upload);
        assertEquals(upload.getString(R.string.upload_success), Shadow.<ShadowAlertDialog>extract(done).getMessage().toString());
        NotzzPaths.Post posted = NotzzPaths.posts.get(NotzzPaths.posts.size() - 1);
        assertEquals("new song", posted.comment);
        // The photo and the music are each stored under their own path in the bucket, and the post
        // keeps their full URLs.
        assertTrue(posted.photo.startsWith(server.url() + "/quarador-notzz/a032brycevine/photo/"));
        assertTrue(posted.music.startsWith(server.url() + "/quarador-notzz/a032brycevine/music/"));
        // The object key is the music URL with the server's base URL cut off; its length has to
        // match the 2048-byte song.
        assertEquals(2048, NotzzPaths.objects.get(posted.music.substring(server.url().length())).length);

        done.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        settle(100);
        // A successful post's dialog closes the upload screen.
        assertTrue(upload.isFinishing());
        // Back on the feed: the new post comes first.
        main.pause().resume();
        settle(1500);
        assertEquals("new song", SharingPagerManager.socialMediaAdapter.songs.get(0).artistComment);
    }
}
