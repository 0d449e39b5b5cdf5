/*
 * Loads the reward list for RewardActivity in three stages that work on the activity's fields.
 * onPreExecute runs on the main thread and, only when online, turns stored records into row maps
 * and shows them at once, or shows the progress dialog if none are stored. doInBackground either
 * posts the account to the server, with LoadRewardsCallback handling the reply, or, when offline
 * or without an account, reads downloaded rewards and marks the list loaded. onPostExecute
 * rebuilds the adapter when loaded is set and always dismisses the dialog.
 */
package mobi.quarador.music.standard;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import mobi.quarador.music.model.ContentRecord;
import mobi.quarador.music.standard.util.ServerApi;

final class LoadRewardsTask extends AsyncTask<Object, Object, Object> {
	final RewardActivity activity;
	final boolean connected;
	final Map<String, Object> params;
	/**
	 * Set here when offline or without an account, or by LoadRewardsCallback when it parses the
	 * reply for a list that started empty.
	 */
	boolean loaded = false;

	LoadRewardsTask(RewardActivity activity, boolean connected, Map<String, Object> params) {
		this.activity = activity;
		this.connected = connected;
		this.params = params;
	}
	
	@Override
	protected final void onPreExecute() {
        super.onPreExecute();
        
        ContentRecord rec;
    	Map<String, Object> item;
		
		if (connected) {
			activity.rewards = activity.rewardStore.getAll();
			activity.items = new ArrayList<Map<String, Object>>();
			if (activity.rewards.size() > 0) {
				for (Iterator<ContentRecord> iterator = activity.rewards.iterator(); iterator.hasNext(); ) {
					rec = iterator.next();
					item = new HashMap<String, Object>();
					// Rows built here carry no preview_image key, so RewardItemClickListener
					// ignores taps on them until server data replaces them.
					item.put("item_heart", rec.index);
					item.put("reward_link", rec.type);
					item.put("item_name", rec.title);
					item.put("item_detail", rec.path);
					item.put("item_info", rec.content);
					
					activity.items.add(item);
				}
				
				activity.adapter = new RewardAdapter(activity, activity.getApplicationContext(), activity.items);
				activity.listView.setAdapter(activity.adapter);
			}
			else {
				activity.progressDialog.show();
			}
		}
    }

	@Override
	protected final Object doInBackground(final Object... arg) {
        // An empty stored account is treated the same as being offline.
        if (connected && !activity.prefs.getString("userAccount", "").isEmpty()) {
        	ServerApi serverApi = activity.sessionHelper;
        	LoadRewardsCallback callback = new LoadRewardsCallback(this);
        	Map<String, String> request = new HashMap<String, String>();
        	request.put("account", (String) params.get("account"));
        	request.put("packagename", serverApi.context.getPackageName());
        	request.put("version", "append_generic_articon");
        	ServerApi.sendPostEncrypt(ServerApi.serverUrl + "/EMS/ilist", request, callback);
        }
        else {
        	activity.rewards = activity.rewardStore.getDownloaded();
        	loaded = true;
        }
		
		return null;
	}

	@Override
	protected final void onPostExecute(final Object arg) {
		super.onPostExecute(arg);

		if (loaded) {	
			// items stays null when the task ran offline, because onPreExecute builds it only when
			// connected; the click listener is then not attached.
			if (activity.items != null) {
				activity.listView.setOnItemClickListener(new RewardItemClickListener(this));
			}

			activity.adapter = new RewardAdapter(activity, activity.getApplicationContext(), activity.items);
			activity.listView.setAdapter(activity.adapter);
		}
		
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
	}		
}
