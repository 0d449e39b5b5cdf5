/*
 * Shows two tabs that both host RewardHistoryFragment, telling them apart by a "key" argument of
 * "redeem" or "purchase". The overridden setupHeader adds the cover background and page title, so
 * the onCreate call also sets them, after setContentView has provided their views.
 * createTabIndicator sizes each tab's custom view from the screen size.
 */
package mobi.quarador.music.standard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import quarador.android.a032brycevine.R;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.rewards.RewardHistoryFragment;
import mobi.quarador.music.standard.util.DisplayConfig;

public class HistoryActivity extends HeaderActivity {
	private static final String TAG = HistoryActivity.class.getSimpleName();
	
	private FragmentTabHost tabHost;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_main);
		setupHeader(false, "#10ececec", R.drawable.menu_back);
		
		// setup tab
		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
	    // FragmentTabHost must be set up with the fragment manager before addTab, because the
	    // fragments are created through it.
	    tabHost.setup(this, getSupportFragmentManager());  // need use the special function to do setup
	    tabHost.getTabWidget().setDividerDrawable(null);
	    
	    Bundle args = new Bundle();
		args.putString("key", "redeem");
	    // The tab's tag is its label text, which createTabIndicator reads back through getTag to
	    // fill the indicator.
	    tabHost.addTab(createTabIndicator(this, tabHost.newTabSpec(getResources().getText(R.string.heart_usage_history).toString())), RewardHistoryFragment.class, args);
	    
	    // A new Bundle keeps the first tab's stored arguments at "redeem" instead of overwriting
	    // them.
	    args = new Bundle();
		args.putString("key", "purchase");
	    tabHost.addTab(createTabIndicator(this, tabHost.newTabSpec(getResources().getText(R.string.purchase_history).toString())), RewardHistoryFragment.class, args);
	}

	
	@Override
	protected void onResume() {
		super.onResume();
	}
	

	@Override
	final void setupHeader(boolean showUpNavigation, String backgroundColor, int icon_res) {
		super.setupHeader(showUpNavigation, backgroundColor, icon_res);
		// set background
		LinearLayout background_layout = (LinearLayout) findViewById(R.id.main_cover_layout);
		int scaleToWidth = screenWidth;
		int scaleToHeight = screenHeight;

		Bitmap mediaBitmap = SysApplication.loadSampledBitmap(HistoryActivity.this, scaleToWidth, scaleToHeight);
		
		background_layout.setBackgroundDrawable(new BitmapDrawable(mediaBitmap));
		
	
		// set page title
		TextView page_title = (TextView) findViewById(R.id.backpress_pagename);
		page_title.setText(getResources().getText(R.string.menu_purchases));
		// For a width of 1080, the title text is 54 px and the padding is 27 px left and 21 px
		// top.
		page_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth/20);
		page_title.setPadding((int)(screenWidth * 0.025), (int)(screenWidth * 0.02), 0, 0);

	}
	
    private static TabHost.TabSpec createTabIndicator(Context context, TabHost.TabSpec spec) {
        View tabIndicator = LayoutInflater.from(context).inflate(R.layout.history_tabs_text, null);
        LinearLayout layout = (LinearLayout) tabIndicator.findViewById(R.id.history_tabs_layout);
       // The indicator height is 9% of the screen height, truncated. A height of 1920 gives 172
       // px.
       DisplayConfig.applySize(layout, 0, (int) (screenHeight * 0.09));
        
        TextView tv = (TextView) tabIndicator.findViewById(R.id.tab_title);        
        tv.setText(spec.getTag());

        // The label text is width/25 in pixels, using integer division. A width of 1080 gives 43
        // px.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth/25);

        return spec.setIndicator(tabIndicator);       
    }
 


}
