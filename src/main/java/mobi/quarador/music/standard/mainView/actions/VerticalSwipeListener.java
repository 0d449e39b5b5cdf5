/*
 * Passes each touch event to a GestureDetector built with a VerticalFlingListener, which calls
 * back onSwipeDown or onSwipeUp. Both do nothing here, so subclasses override them.
 */
package mobi.quarador.music.standard.mainView.actions;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class VerticalSwipeListener
    implements android.view.View.OnTouchListener
{

    public VerticalSwipeListener(Context context)
    {
        gestureDetector = new GestureDetector(context, new VerticalFlingListener(this, (byte)0));
    }

    public void onSwipeDown()
    {
    }

    public void onSwipeUp()
    {
    }

    public boolean onTouch(View view, MotionEvent motionevent)
    {
        return gestureDetector.onTouchEvent(motionevent);
    }

    private GestureDetector gestureDetector;
}
