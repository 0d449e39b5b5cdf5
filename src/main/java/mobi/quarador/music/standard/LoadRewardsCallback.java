package mobi.quarador.music.standard;

import mobi.quarador.music.standard.util.ResultCallback;

/**
 * Receives and processes the response to the server request to load the artist's
 * rewards.
 */
final class LoadRewardsCallback implements ResultCallback {
	final LoadRewardsTask task;

	LoadRewardsCallback(LoadRewardsTask task) {
		this.task = task;
	}
	
	@Override
	public final void onResult(final String result) {
		// When stored rewards are already on screen, the result goes through PostRewardsRunnable
		// on the UI thread. Otherwise it is parsed in this call and decides loaded.
		if (task.activity.rewards.size() > 0) {
			task.activity.listView.post(new PostRewardsRunnable(this, result));
		}
		else {
			task.loaded = task.activity.loadRewards(result);
		}
	}
}
