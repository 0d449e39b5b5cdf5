/*
 * Opens the detail screen for a tapped reward, passing the row's map as text under rewardToDetail
 * and counting the tap under R12. Rows without a preview_image value do nothing, and that includes
 * every row built from stored records before the server reply arrives.
 */
package mobi.quarador.music.standard;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import mobi.quarador.music.standard.application.SysApplication;

final class RewardItemClickListener implements
		AdapterView.OnItemClickListener {
	final LoadRewardsTask task;

	RewardItemClickListener(LoadRewardsTask task) {
		this.task = task;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (task.activity.items.get(position).get("preview_image") != null) {
			SysApplication.incrementTrackingCount("R12");
			
			Intent i = new Intent(task.activity, DetailActivityNew.class);
			i.putExtra("rewardToDetail", task.activity.items.get(position).toString());
			task.activity.startActivity(i);
		}
	}
}
