/*
 * Passes the horizontal scroll offset and the start and end of each touch to one ScrollCallbacks,
 * which setCallbacks replaces. With none set, the view acts as a plain HorizontalScrollView.
 * Touches are only observed: the callbacks run before the superclass handles the event, and its
 * result is returned unchanged.
 */
package mobi.quarador.music.standard.util.extendobject;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * The sticker tab strip: a HorizontalScrollView that reports its scroll position and the start
 * and end of each touch to its ScrollCallbacks.
 */
public class StickerHorizontalScrollView extends HorizontalScrollView {

    private ScrollCallbacks callbacks;

    public StickerHorizontalScrollView(Context context) {
        super(context);
    }

    public StickerHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallbacks(ScrollCallbacks scrollCallbacks) {
        callbacks = scrollCallbacks;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (callbacks != null) {
            // Only l, the new left offset in pixels, is passed on.
            callbacks.onScrollChanged(l);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (callbacks != null) {
            // getActionMasked removes the pointer index, so a second finger going down or up falls
            // into default and is not reported. CANCEL counts as an end, so a touch taken over by
            // a parent still closes.
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    callbacks.onDownMotionEvent();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    callbacks.onUpOrCancelMotionEvent();
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }
}
