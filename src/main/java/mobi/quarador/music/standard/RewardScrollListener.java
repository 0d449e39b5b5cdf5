/*
 * Saves reward_onScrollStateChanged as true the first time the list's scroll state changes after a
 * touch-down.
 */
package mobi.quarador.music.standard;

import android.widget.AbsListView;

/**
 * Listens for scrolls in the reward list view.
 */
final class RewardScrollListener implements AbsListView.OnScrollListener {
	final RewardActivity activity;

	RewardScrollListener(RewardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {

    	// Only a scroll that follows a touch counts, and clearing the flag records at most once
    	// per touch.
    	if (activity.scrolled) {
    		activity.scrolled = false;
    		activity.prefsEditor.putBoolean("reward_onScrollStateChanged", true).commit();
    		
    	}
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}
	
}
