// Replacement for the image cropper's PhotoViewAttacher (the cropper library is not served): zoom and drag of a PhotoView's image through its matrix.
package mobi.quarador.music.standard.cropper.photoview;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public final class PhotoViewAttacher implements View.OnTouchListener {
    /** The area the image must cover; the whole view when null. */
    public g n;

    float minScale = 1f;
    float mediumScale = 1.75f;
    float maxScale = 3f;

    private final PhotoView view;
    private final Matrix matrix = new Matrix();
    private float scale = 1f;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    PhotoViewAttacher(PhotoView view) {
        this.view = view;
        scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setScale(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        // Only drag and double tap are handled; the real attacher also flings the image after a
        // fast drag.
        gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                matrix.postTranslate(-distanceX, -distanceY);
                apply();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float next = scale < mediumScale ? mediumScale : scale < maxScale ? maxScale : minScale;
                setScale(next, e.getX(), e.getY());
                return true;
            }
        });
        view.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (view.getDrawable() == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /** Sets the scale (clamped to the limits) keeping the point (focusX, focusY) in place. */
    void setScale(float newScale, float focusX, float focusY) {
        newScale = Math.max(minScale, Math.min(maxScale, newScale));
        float factor = newScale / scale;
        scale = newScale;
        matrix.postScale(factor, factor, focusX, focusY);
        apply();
    }

    /** New image or view size: the image is centred at the current scale, clamped to the limits. */
    void update() {
        Drawable drawable = view.getDrawable();
        scale = Math.max(minScale, Math.min(maxScale, scale));
        matrix.reset();
        if (drawable != null) {
            // Scale maps image pixels straight to view pixels, with no fit-to-view base step; in
            // the real attacher, scale 1 means the image fitted to the view.
            matrix.postScale(scale, scale);
            matrix.postTranslate((view.getWidth() - drawable.getIntrinsicWidth() * scale) / 2f,
                    (view.getHeight() - drawable.getIntrinsicHeight() * scale) / 2f);
        }
        apply();
    }

    /** Moves the image so that it covers the bounds (centred on them where it is smaller). */
    private void apply() {
        Drawable drawable = view.getDrawable();
        if (drawable != null && view.getWidth() > 0 && view.getHeight() > 0) {
            RectF image = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            matrix.mapRect(image);
            Rect bounds = n != null ? n.getImageBounds() : new Rect(0, 0, view.getWidth(), view.getHeight());
            matrix.postTranslate(shift(image.left, image.right, bounds.left, bounds.right),
                    shift(image.top, image.bottom, bounds.top, bounds.bottom));
        }
        view.setImageMatrix(matrix);
    }

    private static float shift(float start, float end, float boundStart, float boundEnd) {
        if (end - start < boundEnd - boundStart) {
            return (boundStart + boundEnd) / 2f - (start + end) / 2f;
        } else if (start > boundStart) {
            return boundStart - start;
        } else if (end < boundEnd) {
            return boundEnd - end;
        }
        return 0f;
    }
}
