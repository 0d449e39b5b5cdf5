/*
 * Runs when the drawer opens: it logs the caller and notifies the optional open callback. It then
 * shows, clears and focuses the search field, so each opening starts with an empty query.
 */
package mobi.quarador.music.standard.mainView;

import android.view.View;

import mobi.quarador.music.standard.util.CallerLogger;
import mobi.quarador.music.standard.util.OpenCallback;

public final class SlidingDrawLayout$2
    implements OpenCallback
{

    final SlidingDrawLayout layout;

    public SlidingDrawLayout$2(SlidingDrawLayout layout)
    {
        this.layout = layout;
    }

    @Override
    public void onOpen()
    {
        CallerLogger.logCallerName();
        if(layout.openListener != null)
            layout.openListener.onClick();
        // isShown is false if the field or any of its ancestors is hidden, so VISIBLE may be set
        // on a field that already has it.
        if(!layout.searchEditText.isShown())
            layout.searchEditText.setVisibility(View.VISIBLE);
        layout.searchEditText.setText("");
        layout.searchEditText.requestFocus();
    }
}
