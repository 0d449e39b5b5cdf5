package mobi.quarador.music.standard;

/**
 * Runs on the UI thread when rewards are already on screen: parses the server's reward list into
 * the shown items and refreshes the list.
 */
final class PostRewardsRunnable implements Runnable {
	final LoadRewardsCallback callback;
	final String result;

	PostRewardsRunnable(LoadRewardsCallback callback, String result) {
		this.callback = callback;
		this.result = result;
	}

	@Override
	public final void run() {
		RewardActivity activity = callback.task.activity;
		callback.task.loaded = activity.loadRewards(result);
		if (callback.task.loaded && activity.adapter != null) {
			activity.adapter.notifyDataSetChanged();
		}
	}
}
