/*
 * Sizes the view in pixels one dimension at a time. Each setter reuses the current layout params.
 * When the view has none yet, it makes fresh ones with the other dimension at WRAP_CONTENT. It
 * then sets the params back so the next layout pass uses the new size.
 */
package mobi.quarador.music.standard.util.extendobject;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * An ImageView whose width and height are set in pixels by its owner (the chat head icon).
 */
public class ImageViewTemplate extends ImageView {

    public ImageViewTemplate(Context context) {
        super(context);
    }

    public ImageViewTemplate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageViewWidth(int width) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // A view that has no parent yet has no layout params, so writing to them directly would
        // throw a NullPointerException.
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.width = width;
        setLayoutParams(params);
    }

    public void setImageViewHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        }
        params.height = height;
        setLayoutParams(params);
    }
}
