/*
 * Decodes an image file on a background thread, caches it and shows it in an ImageView.
 * doInBackground decodes the first file at full size and deletes the file when decoding yields
 * null. Otherwise it stores the bitmap in the BitmapCache under its path. onPostExecute then sets
 * the result on the view on the UI thread.
 */
package mobi.quarador.music.standard.util.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;

import mobi.quarador.music.standard.util.BitmapCache;

public class BitmapLoadTask extends AsyncTask<File, Void, Bitmap> {

    private static final String TAG = BitmapLoadTask.class.getSimpleName();

    private ImageView imageView;

    private BitmapCache cache;

    public BitmapLoadTask(ImageView imageView, BitmapCache cache) {
        this.imageView = imageView;
        this.cache = cache;
    }

    @Override
    protected Bitmap doInBackground(File... filenames) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inSampleSize = 1;
        // An inSampleSize of 1 decodes every pixel, so the bitmap's memory grows with the image's
        // full dimensions.
        Bitmap bitmap = BitmapFactory.decodeFile(filenames[0].getPath(), opt);
        if (null == bitmap) {
            new File(filenames[0].getPath()).delete();// delete the file may be broken!
        } else {
            String key = filenames[0].getPath();
            new StringBuilder("key==").append(key).append(" ,value=").append(bitmap);
            Bitmap temp = (Bitmap) cache.get(key);
            // An existing entry for the same path is kept, not overwritten; the newly decoded
            // bitmap is still returned and shown.
            if (null == temp) {
                cache.put(key, bitmap);
            }
        }

        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);

        BitmapDrawable drawable = new BitmapDrawable(result);
        imageView.setImageDrawable(drawable);
    }

}
