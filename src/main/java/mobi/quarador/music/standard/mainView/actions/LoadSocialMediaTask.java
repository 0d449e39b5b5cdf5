/*
 * Loads the social media feed for one account off the main thread and then rebuilds the sharing
 * screen's adapter from the result. The background step calls the server API with the account and
 * a comment size; the callback parses the JSON reply, stores the list in SharingPagerManager's
 * shared state and sets a success flag. On the main thread, the loading flag is reset, the
 * progress bar is hidden, and the flag picks between rebuilding the grid or list adapter and
 * showing an error toast.
 */
package mobi.quarador.music.standard.mainView.actions;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.quarador.music.standard.util.ResultCallback;
import mobi.quarador.music.standard.util.adapter.GalleryAdapter;
import mobi.quarador.music.standard.util.adapter.SocialMediaAdapter;
import mobi.quarador.music.standard.util.model.SocialMediaBean;

import org.json.JSONException;
import org.json.JSONObject;

final class LoadSocialMediaTask extends AsyncTask {
	LoadSocialMediaTask(String account) {
		super();
		this.account = account;

	};

	final String account;
	/**
	 * Set only inside the server callback, after parsing and storing succeed; onPostExecute reads
	 * whatever value it holds when it runs.
	 */
	boolean success = false;

	@Override

	protected void onPreExecute() {
	    super.onPreExecute();
	}
	@Override

	protected Object doInBackground(Object... arg0) {
	    
		Map<String, String> args = new HashMap<String,String>();

		args.put("account", this.account);
		// Sent as a string, so the server receives the text "3", not a number.
		args.put("commentsize", "3");
		
		SharingPagerManager.serverApi.notzzList(args, new ResultCallback() {
			
			@Override
			public void onResult(String result) {

			    try {
			        JSONObject json = new JSONObject(result);
			        // Both the full list and the visible list are set to the same parsed list, so
			        // a filter applied later starts from the whole feed.
			        List<SocialMediaBean> beanList = SharingPagerManager.parseSocialMediaList(json);
			        SharingPagerManager.setSocialMediaList(beanList);
			        SharingPagerManager.setVisibleSocialList(beanList);
			        success = true;
			        
			    } catch (JSONException e) {
			        Log.e("SocialMedia data", " JSONException==>" + e.toString());
			    }

			}
		});
		
		return null;
	}
	@Override

	protected void onPostExecute(Object result) {

		super.onPostExecute(result);
		// Reset before any branch, so a failed load still lets a new load start.
		SharingPagerManager.resetLoadingFlag();
		if (SharingPagerManager.progressBar != null)
			SharingPagerManager.progressBar.setVisibility(View.GONE);
		if (success && SharingPagerManager.activity != null) {
		    
		    // Page index 2 shows the gallery grid: a GalleryAdapter over the stored list, wrapped
		    // in the asymmetric grid adapter; any other page gets a fresh list adapter.
		    if (SharingPagerManager.selectedPage == 2) {
		        SharingPagerManager.gridAdapter = new GalleryAdapter(SharingPagerManager.activity, SharingPagerManager.gridView, SharingPagerManager.socialMediaList);
	            SharingPagerManager.gridView.setAdapter(new com.felipecsl.asymmetricgridview.library.widget.AsymmetricGridViewAdapter(SharingPagerManager.activity, SharingPagerManager.gridView, SharingPagerManager.gridAdapter));
		    } else {
		        SharingPagerManager.socialMediaAdapter = new SocialMediaAdapter(SharingPagerManager.activity, SharingPagerManager.pageChangeListener);

	            SharingPagerManager.listView.setAdapter(SharingPagerManager.socialMediaAdapter);
		    }
		} else {
		    // Also reached when the load succeeded but the activity reference is null.
		    Toast.makeText(SharingPagerManager.activity, "Internet ERROR", Toast.LENGTH_LONG).show();
		}

	}

}
