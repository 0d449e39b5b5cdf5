package mobi.quarador.music.standard.articon;

import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * A listener class to handle onGlobalLayout event
 * for the keyboard.
 */
public final class PopupLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener, PopupListener {
	
	/**
	 * The popup whose size follows the keyboard
	 */
	final StickerPopup popup;
    
	/**
     * Constructor for our layout listener class
     * @param popup The StickerPopup for which listener is needed
     */
	public PopupLayoutListener(StickerPopup popup)
	{
		this.popup = popup;
	}
	
	@Override
	public final void onGlobalLayout() 
	{
		Rect r = new Rect();
		popup.anchorView.getWindowVisibleDisplayFrame(r);
		int screenHeight = popup.anchorView.getRootView().getHeight();
		// Height hidden from the visible frame. For example, a root of 1920 with a visible frame
		// of 1100 gives 820. Subtracting a 60-pixel status bar leaves 760.
		int keypadHeight = screenHeight - (r.bottom - r.top);

		int resourceId = popup.context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) 
			keypadHeight -= popup.context.getResources().getDimensionPixelSize(resourceId);

		// Smaller differences of 100 pixels or less are not treated as a keyboard.
		if (keypadHeight > 100) 
		{
			popup.keyboardHeight = keypadHeight;
			popup.setSize(ViewGroup.LayoutParams.MATCH_PARENT, popup.keyboardHeight);

			if(!popup.keyboardShown && popup.listener != null)
			{
				PopupListener listener = popup.listener;
				int height = popup.keyboardHeight;
			}
			popup.keyboardShown = true;
			
			// A pending show happens once, on the first layout with the keyboard, and is then
			// cleared.
			if(popup.pendingShow) {
				popup.showAtBottom();
				popup.pendingShow = false;
			}
		} else {
			// This runs on every layout pass without a keyboard, not only when the keyboard
			// closes.
			popup.keyboardShown = false;
			if(popup.listener != null)
				popup.listener.onKeyboardClose();
		}
	}

	/**
	 * Closes the popup together with the keyboard, as the keyboard it stands in for would close.
	 */
	@Override
	public final void onKeyboardClose()
	{
		if(popup.isShowing())
			popup.dismiss();
	}
}
