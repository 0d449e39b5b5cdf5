/*
 * Tracks the sticker strip's horizontal scroll and resizes StickerPanel's setting button when a
 * touch ends. The X on touch down is compared with the X on release or cancel: scrolling to a
 * larger X shrinks the button to a third of its width and shows the compact icon, while a smaller
 * X restores the wide articon look. With a 1080 wide screen the widths are 60 and 180. If the X
 * did not change, nothing changes.
 */
package mobi.quarador.music.standard.mainView.actions;

import android.util.Log;

import quarador.android.a032brycevine.R;

import mobi.quarador.music.standard.util.DisplayConfig;
import mobi.quarador.music.standard.util.extendobject.ScrollCallbacks;

/** Scroll listener that resizes the setting button between articon and compact mode **/
final class StickerScrollListener implements ScrollCallbacks {
	StickerScrollListener(StickerPanel inp_panel) {
		panel = inp_panel;
	}
	final StickerPanel panel;
	
	@Override
	public void onScrollChanged(final int l) {
		// Overwritten again from the view on release, so this value only holds the live position
		// while the touch is in progress.
		panel.scrollX = l;
	}

	@Override
	public void onDownMotionEvent() {
		Log.d( StickerPanel.TAG, "onDownMotionEvent==" + panel.scrollView.getScrollX() );
		panel.scrollXDown = panel.scrollView.getScrollX();
	}
	
	@Override
	public void onUpOrCancelMotionEvent() {

		Log.d( StickerPanel.TAG, "onUpOrCancelMotionEvent scrollX==" + panel.scrollView.getScrollX() );
		panel.scrollX = panel.scrollView.getScrollX();
		// Read again because the panel's click handler may have changed the preference since the
		// last check.
		panel.topIconEnabled = panel.prefs.getBoolean("enableTopIconService",false);
		if (panel.scrollX > panel.scrollXDown) {
		    DisplayConfig.applySize(panel.settingLayout, panel.screenWidth/6/3, (int) (panel.screenHeight * 0.09)); 
		    panel.articonMode = false;
		    if (panel.topIconEnabled == true)
			panel.settingImage.setBackgroundResource(R.drawable.tab_on);
		    else
			panel.settingImage.setBackgroundResource(R.drawable.tab_off);

		} else if (panel.scrollXDown > panel.scrollX) {
		    DisplayConfig.applySize(panel.settingLayout, panel.screenWidth/6, (int) (panel.screenHeight * 0.09));
		    panel.articonMode = true;
		    if (panel.topIconEnabled == true)
			panel.settingImage.setBackgroundResource(R.drawable.tab_articon_on);
		    else
			panel.settingImage.setBackgroundResource(R.drawable.tab_articon_off);
		}
		
	}
}
