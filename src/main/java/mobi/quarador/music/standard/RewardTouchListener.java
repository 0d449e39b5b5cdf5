/*
 * Marks each touch-down on the reward list so that RewardScrollListener can tell scrolls started
 * by the user from others.
 */
package mobi.quarador.music.standard;

import android.view.MotionEvent;
import android.view.View;

/**
 * Listens for touches on the reward list view.
 */
final class RewardTouchListener implements View.OnTouchListener {
	final RewardActivity activity;

	RewardTouchListener(RewardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				activity.scrolled = true;
				break;
			}
		}

		// Returning false leaves the touch to the list, so scrolling and item taps still work.
		return false;
	}	
}
