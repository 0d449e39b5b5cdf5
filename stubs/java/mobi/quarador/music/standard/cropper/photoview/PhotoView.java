// Replacement for the image cropper's PhotoView (the cropper library is not served): an ImageView whose image can be zoomed (pinch, double tap) within scale limits and dragged, always covering the image-bounds rectangle.
package mobi.quarador.music.standard.cropper.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    /** The attacher that zooms and drags the image; its field n is the image-bounds callback. */
    public final PhotoViewAttacher a;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
        a = new PhotoViewAttacher(this);
    }

    public void setMinimumScale(float scale) {
        a.minScale = scale;
    }

    public void setMediumScale(float scale) {
        a.mediumScale = scale;
    }

    public void setMaximumScale(float scale) {
        a.maxScale = scale;
    }

    /** Scale of the image (view pixels per image pixel), kept within the limits, about the view centre. */
    public void setScale(float scale) {
        a.setScale(scale, getWidth() / 2f, getHeight() / 2f);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (a != null) {
            a.update();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        a.update();
    }
}
