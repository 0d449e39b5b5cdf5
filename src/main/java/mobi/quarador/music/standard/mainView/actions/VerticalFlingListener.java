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

    public final boolean onDown(MotionEvent motionevent)
    {
        return super.onDown(motionevent);
    }

    /**
     * Screen y grows downward, so positive vertical velocity is a swipe down. Zero or negative
     * velocity, including a mostly horizontal fling, counts as up.
     */
    public final boolean onFling(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1)
    {
        if(f1 > 0.0F)
            owner.onSwipeDown();
        else
            owner.onSwipeUp();
        // Returning false leaves the fling unconsumed.
        return false;
    }

    final VerticalSwipeListener owner;
}
