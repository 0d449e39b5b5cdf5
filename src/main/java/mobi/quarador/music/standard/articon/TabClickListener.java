package mobi.quarador.music.standard.articon;

import android.view.View;

/**
 * The inner class representing the OnClickListener
 * for the tab buttons
 */
final class TabClickListener implements View.OnClickListener
{
	/**
	 * The position of the tab button
	 */
	final int index;
	
	/**
	 * An instance of the articon popup
	 */
	final StickerPopup popup;
	
    /**
     * Constructor for the OnClickListener
     * 
     * @param popup The popup window whose tab view this will be attached to
     * @param index The index of the tab
     */
	TabClickListener(StickerPopup popup, int index) 
    {
		this.popup = popup;
		this.index = index;
    }
	
	/**
     * Moves the GridView to display relevant articons
     */
    @Override
    public final void onClick(View v) 
    {
    	// Unlike the popup's a(int), this does not clear the previously selected button or update
    	// selectedIndex.
    	popup.pager.setCurrentItem(index);
		popup.tabWidget.setCurrentTab(index);
		v.setSelected(true);
    }
}
