// Replacement for the image cropper's CropOverlayView (the cropper library is not served): a square crop window, centred with a side margin, whose edges it sets; the area outside is dimmed.
package mobi.quarador.music.standard.cropper.cropoverlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import mobi.quarador.music.standard.cropper.cropoverlay.a.a_2;

public class CropOverlayView extends View {
    private final Paint dim = new Paint();
    private final Paint border = new Paint();
    private final float margin;

    public CropOverlayView(Context context) {
        this(context, null);
    }

    public CropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        margin = 16 * metrics.density;
        dim.setColor(Color.argb(160, 0, 0, 0));
        border.setColor(Color.WHITE);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(2 * metrics.density);
        // Until laid out, the window is taken as the screen width square at the top.
        setEdges(metrics.widthPixels, metrics.widthPixels);
    }

    private void setEdges(int width, int height) {
        float side = Math.min(width, height) - 2 * margin;
        a_2.LEFT.e = (width - side) / 2f;
        a_2.TOP.e = (height - side) / 2f;
        a_2.RIGHT.e = a_2.LEFT.e + side;
        a_2.BOTTOM.e = a_2.TOP.e + side;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setEdges(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float l = a_2.LEFT.e, t = a_2.TOP.e, r = a_2.RIGHT.e, b = a_2.BOTTOM.e;
        canvas.drawRect(0, 0, getWidth(), t, dim);
        canvas.drawRect(0, b, getWidth(), getHeight(), dim);
        canvas.drawRect(0, t, l, b, dim);
        canvas.drawRect(r, t, getWidth(), b, dim);
        canvas.drawRect(l, t, r, b, border);
    }
}
