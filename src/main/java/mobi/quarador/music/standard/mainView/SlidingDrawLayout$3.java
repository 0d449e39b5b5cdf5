/*
 * Runs when the drawer closes: it logs the caller, notifies the optional close callback, then
 * hides the soft keyboard that the search field opened.
 */
package mobi.quarador.music.standard.mainView;

import mobi.quarador.music.standard.util.CallerLogger;
import mobi.quarador.music.standard.util.CloseCallback;

public final class SlidingDrawLayout$3
    implements CloseCallback
{

    final SlidingDrawLayout layout;

    public SlidingDrawLayout$3(SlidingDrawLayout layout)
    {
        this.layout = layout;
    }

    @Override
    public void onClose()
    {
        CallerLogger.logCallerName();
        if(layout.closeListener != null)
            layout.closeListener.onClick();
        SlidingDrawLayout.hideSoftKeyboard(layout);
    }
}
