/*
 * Swipe handler for the drawer. Swiping up hides the search field and the keyboard; swiping down
 * shows the field and focuses it.
 */
package mobi.quarador.music.standard.mainView;

import android.content.Context;
import android.view.View;

import mobi.quarador.music.standard.mainView.actions.VerticalSwipeListener;

public final class SlidingDrawLayout$4 extends VerticalSwipeListener
{

    final SlidingDrawLayout layout;

    public SlidingDrawLayout$4(SlidingDrawLayout layout, Context context)
    {
        super(context);
        this.layout = layout;
    }

    @Override
    public void onSwipeUp()
    {
        // Both isShown checks mean a repeated swipe in the same direction does nothing.
        if(layout.searchEditText.isShown())
        {
            layout.searchEditText.setVisibility(View.GONE);
            SlidingDrawLayout.hideSoftKeyboard(layout);
        }
    }

    @Override
    public void onSwipeDown()
    {
        if(!layout.searchEditText.isShown())
        {
            layout.searchEditText.setVisibility(View.VISIBLE);
            layout.searchEditText.requestFocus();
        }
    }
}
