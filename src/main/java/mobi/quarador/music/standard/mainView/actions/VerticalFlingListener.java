/*
 * Turns a fling into a swipe call on its owning VerticalSwipeListener. Positive vertical velocity,
 * meaning the finger moved down, calls onSwipeDown; zero or negative calls onSwipeUp, and
 * horizontal velocity is ignored.
 */
package mobi.quarador.music.standard.mainView.actions;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class VerticalFlingListener extends GestureDetector.SimpleOnGestureListener
{
    private VerticalFlingListener(VerticalSwipeListener verticalswipelistener)
    {
        super();
        owner = verticalswipelistener;
    }

    VerticalFlingListener(VerticalSwipeListener verticalswipelistener, byte byte0)
    {
        this(verticalswipelistener);
    }

    public final boolean onDown(MotionEvent e1)
    {
        return super.onDown(e1);
    }

    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        if(velocityY > 0.0F)
            owner.onSwipeDown();
        else
            owner.onSwipeUp();
        // false reports the fling as not consumed.
        return false;
    }

    final VerticalSwipeListener owner;
}
