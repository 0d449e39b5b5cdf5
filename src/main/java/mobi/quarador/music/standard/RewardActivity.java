/*
 * Shows the artist's rewards in a list. Each onResume builds a new progress dialog and list
 * listeners and starts a LoadRewardsTask, which fills the list first from stored records and then
 * from the server. loadRewards orders the server reply, replaces items and rewrites the reward
 * table. The header text and background scale with the screen size.
 */
package mobi.quarador.music.standard;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quarador.android.a032brycevine.R;

import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.quarador.music.database.RewardManager;
import mobi.quarador.music.model.ContentRecord;
import mobi.quarador.music.standard.application.SysApplication;

public class RewardActivity extends HeaderActivity {
	protected static final String TAG = RewardActivity.class.getSimpleName();
	/**
	 * Written by LoadRewardsTask and read by LoadRewardsCallback to choose between posting the
	 * reply and handling it directly.
	 */
	List<ContentRecord> rewards;
	RewardManager rewardStore;
	ProgressDialog progressDialog;
	ListView listView;
	RewardAdapter adapter;
	/**
	 * Row maps backing the adapter; LoadRewardsTask.onPreExecute builds them only when online, and
	 * loadRewards replaces their contents in place.
	 */
	List<Map<String, Object>> items;
	/**
	 * Set on touch-down and cleared on the next scroll-state change.
	 */
	boolean scrolled = false;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reward_main);
        
        rewardStore = RewardManager.getInstance(this);
        
		setupHeader(false, "#10ececec", R.drawable.menu_back);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        ProgressBar pb = new ProgressBar(this);
        
        // Not cancelable, so the user cannot dismiss it while the first load runs.
        progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
        
        listView = (ListView) findViewById(R.id.reward_listview);
        listView.setDivider(null);
        listView.setOnScrollListener(new RewardScrollListener(this));
        listView.setOnTouchListener(new RewardTouchListener(this));
        
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("account", prefs.getString("userAccount", ""));
		boolean connected = ((SysApplication) getApplication()).networkConnected;
		
		// A new task starts on every resume, so returning to the screen reloads the list.
		LoadRewardsTask loadTask = new LoadRewardsTask(this, connected, params);
		loadTask.execute();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
		// Dismissing here keeps the dialog from outliving the activity window.
		if (progressDialog != null) {
			progressDialog.dismiss();
	    	progressDialog = null;
    	}
    }
    
    @Override
	final void setupHeader(boolean setupFooter, String backgroundColor,
			int backButtonId) {
		super.setupHeader(setupFooter, backgroundColor, backButtonId);
		
    	RelativeLayout mainLayout = (RelativeLayout)findViewById(R.id.main_cover_layout);
    	Bitmap alertScaled = SysApplication.loadSampledBitmap(this, screenWidth, screenHeight);
    	mainLayout.setBackgroundDrawable(new BitmapDrawable(alertScaled));
    	
    	TextView backText = (TextView)findViewById(R.id.backpress_pagename);
		backText.setText(getResources().getText(R.string.menu_rewards));		 
		// Text size and padding follow the screen width: at 720 px the text is 36 px, with 18 px
		// left and 14 px top padding.
		backText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth/20);
		backText.setPadding((int)(screenWidth*0.025), (int)(screenWidth*0.02), 0, 0);
	}
	
    /**
     * Expects a JSON array of objects and keeps only those whose active value is "1". Active items
     * with a non-null order other than -1 are sorted by RewardOrderComparator, and those with no
     * order or -1 are shuffled and appended after them. For [{active 1, order 2}, {active 1, order
     * -1}, {active 0}] the result is the first item, then the second, and the third is dropped. On
     * success the reward table is emptied and refilled from the new items.
     */
    @SuppressWarnings("unchecked")
	final boolean loadRewards(final String result) {
		boolean success = false;
		
		JSONParser jsonParser = new JSONParser();
		try {
			List<Map<String, Object>> parsed = (List<Map<String, Object>>) jsonParser.parse(result);
			int size = parsed.size();
			List<Map<String, Object>> orderedList = new ArrayList<Map<String, Object>>();
			List<Map<String, Object>> newList = new ArrayList<Map<String, Object>>();
			List<Map<String, Object>> remainingList = new ArrayList<Map<String, Object>>();
			Map<String, Object> item;
			
			for (int i = 0; i < size; i++) {
				item = parsed.get(i);
				if (item.get("active").equals("1") && 
					(item.get("order") == null || Integer.parseInt(item.get("order").toString()) == -1)) {
					newList.add(item);
				}
				else if (item.get("active").equals("1") && 
						item.get("order") != null && 
						Integer.parseInt(item.get("order").toString()) != -1) {
					orderedList.add(item);
				}
			}
			
			Collections.sort(orderedList, new RewardOrderComparator(this));
			Collections.shuffle(newList);
			orderedList.addAll(newList);
			// items must already exist here; onPreExecute builds it, and onPreExecute runs before
			// the server request is sent.
			items.clear();
			items.addAll(orderedList);
			RewardManager store = this.rewardStore;
			store.database = store.dbHelper.getWritableDatabase();
			store.database.delete("rewardTable", null, null);
			rewardStore.insertRewards(items);
			success = true;
		} catch (ParseException e) {
			Log.e(TAG, "error ==" + e);
			success = false;
		} catch (ClassCastException e) {
			Log.e(TAG, "error ==" + e);
			success = false;
		}
		
		return success;
	}
}
