/*
 * Builds the sticker panel for a fragment: a horizontal scroll strip holding a FragmentTabHost and
 * a setting button. createView inflates the layout, unzips the two bundled sample packs from
 * assets if they are missing, and adds one history tab, one tab per sticker folder on external
 * storage, and disabled filler tabs. The setting button toggles the "enableTopIconService"
 * preference and starts or stops ChatHeadService. Scroll position, button mode and preferences are
 * package fields shared with StickerScrollListener, which resizes the button while the strip
 * scrolls. tabFiles and currentTab link the tab list to the icon refresh.
 */
package mobi.quarador.music.standard.mainView.actions;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import quarador.android.a032brycevine.R;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.service.ChatHeadService;
import mobi.quarador.music.standard.util.DisplayConfig;
import mobi.quarador.music.standard.util.FileUtils;
import mobi.quarador.music.standard.util.ServerApi;
import mobi.quarador.music.standard.util.adapter2.StickerFragment;
import mobi.quarador.music.standard.util.extendobject.ScrollCallbacks;
import mobi.quarador.music.standard.util.extendobject.StickerHorizontalScrollView;

public class StickerPanel {
	
	//Logger
	static final String TAG = StickerPanel.class.getSimpleName();
	
	//UI
	LinearLayout settingLayout;
	/**
	 * Its background shows one of four icons: the articon or compact variant, each in an on or off
	 * state.
	 */
	ImageView settingImage;
	FragmentTabHost tabHost;
	
	/**
	 * Scroll X recorded on touch down; StickerScrollListener compares it with the X on release to
	 * tell the scroll direction.
	 */
	int scrollXDown;
	int scrollX;
	/**
	 * True while the setting button has its wide size (a sixth of the screen width), false when it
	 * is shrunk to a third of that.
	 */
	boolean articonMode = true;

	StickerHorizontalScrollView scrollView;
	/**
	 * One sorted array of "tab_" icon files per folder tab, added in tab order, so folder tab
	 * index t uses entry t - 1.
	 */
	List<File[]> tabFiles = new ArrayList<File[]>();
	
	//Main Layout Sizing
	int screenWidth;
	int screenHeight;
	
	/**
	 * Kept as a field, so a rebuilt view selects the same tab again unless a folder matches
	 * selectedPath or the start-up rule picks tab 1.
	 */
	int currentTab;
	/**
	 * When it is not empty and equals a folder path, createView selects that folder's tab.
	 */
	String selectedPath = "";
	
	//Shared Preference
    boolean topIconEnabled;
    
    //Preference Editor
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
	
	//Fragment
	Fragment fragment;
	
	//Settings
	private ServerApi settings;
	
	//Layout Utility object taken from SysApplication
	DisplayConfig layoutUtil;
	
	SysApplication application;
	
	/**
	 * The fragment must already be attached, because getActivity() is used here to reach
	 * SysApplication and its DisplayConfig, which supply the server settings, preferences and
	 * screen size.
	 */
	public StickerPanel(Fragment fragment) {
		this.fragment = fragment;
		
		application=(SysApplication) fragment.getActivity().getApplicationContext();
		layoutUtil = application.appSettings;
		this.settings=layoutUtil.settings;
		this.prefs = layoutUtil.preferences;
        // A single editor is reused for each preference write in the click handler.
        this.prefsEditor=prefs.edit();
        
        this.screenWidth = layoutUtil.width;
        this.screenHeight = layoutUtil.height;
	}
	
	/**
	 * A field initializer, so it runs before the constructor body; the listener only stores this
	 * panel and reads its fields once scroll events arrive.
	 */
	ScrollCallbacks scrollCallbacks = new StickerScrollListener(this);
	
	public View createView(LayoutInflater inflater, ViewGroup group) {
		
		
			View v = inflater.inflate(R.layout.sticker_fragment_main, group, false);
			
			scrollView = (StickerHorizontalScrollView) v.findViewById(R.id.sticker_scrollView);
	
			// Read once for the first icon; the click and scroll handlers read it again, since the
			// other handler may have changed it.
			topIconEnabled = prefs.getBoolean("enableTopIconService",false);
			
		    scrollView.setCallbacks(scrollCallbacks);
	
			tabHost = (FragmentTabHost)v.findViewById(android.R.id.tabhost);
		
		    tabHost.setup(fragment.getActivity(), fragment.getChildFragmentManager());
			
		    settingLayout = (LinearLayout)v.findViewById(R.id.sticker_setting_layout);
		    settingImage = (ImageView)v.findViewById(R.id.sticker_setting_imageview);
		    
		    // Deferred with post() so the size and icon are applied after the layout has been
		    // attached.
		    settingLayout.post(new Runnable() { 
		        public void run() { 
		        	
		        	// For example, with a 1080 x 1920 screen the button becomes 180 wide and 172
		        	// high (1920 * 0.09 = 172.8, cut to 172).
		        	DisplayConfig.applySize(settingLayout, screenWidth/6, (int) (screenHeight * 0.09));
		   				
				    // The wide size was just applied, so the mode is reset to match before the
				    // icon variant is chosen.
				    articonMode = true;   
				    if (topIconEnabled == true)
					settingImage.setBackgroundResource(R.drawable.tab_articon_on);
				    else
					settingImage.setBackgroundResource(R.drawable.tab_articon_off);
				    
		   			settingLayout.setOnClickListener( new View.OnClickListener() {
		        		@Override
		        		public void onClick(View arg0) {
		        			// A snapshot of whether the service is flagged as running, so the
		        			// service is started or stopped only on a real state change.
		        			boolean chatHeadStarted = application.chatHeadStarted;
		        		    topIconEnabled = prefs.getBoolean("enableTopIconService",false);
		
		        			// When enabled, this click disables the preference and stops the
		        			// service. Otherwise it shows the info dialog and at once enables the
		        			// preference and starts the service, without waiting for the dialog to
		        			// close.
		        			if (topIconEnabled == true)
		        			{
		        				
		        				prefsEditor.putBoolean("enableTopIconService", false).commit();
		        				if ( articonMode == true )
		        					settingImage.setBackgroundResource(R.drawable.tab_articon_off);
		        				else
		        					settingImage.setBackgroundResource(R.drawable.tab_off);
		        				if(chatHeadStarted==true)
		        				{
		    					
		        					application.chatHeadStarted=false;
			
		        					final Intent i=new Intent(fragment.getActivity(),ChatHeadService.class);
		        					fragment.getActivity().stopService(i);

		        				}
		 
		        			}
		        			else
		        			{
		
		       
					
								final Dialog dialog = new Dialog(fragment.getActivity());
								dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								dialog.setCanceledOnTouchOutside(true);
								dialog.setContentView(R.layout.sticker_custom_dialog);
								dialog.getWindow().setBackgroundDrawableResource(R.drawable.detail_dialog_bg);
								
								RelativeLayout stickerLayout = (RelativeLayout)dialog.findViewById(R.id.sticker_layout);
								// The drawable must be a BitmapDrawable, or the casts in the next
								// line throw ClassCastException.
								Drawable sticker = fragment.getActivity().getResources().getDrawable(R.drawable.articon_msg);
								// Height-to-width ratio of the sticker art; with a 400 x 300
								// bitmap the ratio is 0.75.
								double ratio = (double)((BitmapDrawable)sticker).getBitmap().getHeight()/((BitmapDrawable)sticker).getBitmap().getWidth();
				
								ViewGroup.LayoutParams params = (ViewGroup.LayoutParams)stickerLayout.getLayoutParams();
			
								// With a screen width of 1080 and a ratio of 0.75, the layout
								// becomes 864 x 648 and the image below becomes 820 x 615, or 95
								// percent of that.
								params.width = (int)(screenWidth*0.80);
								params.height = (int)(screenWidth*0.80*ratio); 
								stickerLayout.setLayoutParams(params);
								
								ImageView imageView = (ImageView)dialog.findViewById(R.id.sticker_imageview);
								imageView.setBackgroundDrawable(sticker);
								
								DisplayConfig.applySize(imageView, (int)(screenWidth*0.80*0.95), (int)(screenWidth*0.80*0.95*ratio));
			
								ImageButton shareEvent = (ImageButton)dialog.findViewById(R.id.shareButton);
								// 1080 * 0.69 * 0.8 * 0.2 = 119.2, so on a 1080 wide screen the
								// hidden share button is sized 119 x 119; the close button below,
								// at 0.15, is 89 x 89.
								DisplayConfig.applySize(shareEvent, (int)(screenWidth*0.69*0.80*0.2), (int)(screenWidth*0.69*0.80*0.2));
								shareEvent.setVisibility(View.GONE);
			
								ImageButton lastestshareEvent = (ImageButton)dialog.findViewById(R.id.lastestshareButton);
								lastestshareEvent.setVisibility(View.GONE);
								
								final ImageButton closeEvent = (ImageButton)dialog.findViewById(R.id.sticker_close_btn);
				
								closeEvent.setVisibility(View.VISIBLE);
								DisplayConfig.applySize(closeEvent, (int)(screenWidth*0.69*0.80*0.15), (int)(screenWidth*0.69*0.80*0.15));
								
								prefs.getString("sticker_lastestshare", "");
								
			
								closeEvent.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});
								
								
			
								dialog.show();
						
		        				

			        			
			        			
								// commit() writes the preference at once, so the scroll listener
								// and later clicks read the new value.
								prefsEditor.putBoolean("enableTopIconService", true).commit();
								if ( articonMode == true )
									settingImage.setBackgroundResource(R.drawable.tab_articon_on);
								else
									settingImage.setBackgroundResource(R.drawable.tab_on);
			        			if(chatHeadStarted==false)
			        			{
			
			        				application.chatHeadStarted=true;
			  				
		        					final Intent i=new Intent(fragment.getActivity(),ChatHeadService.class);
		        					fragment.getActivity().startService(i);
			        			}
		        			}
		        			
		        		}
		
		        	});

		        } 
		    }); 
		    
		    // The folder name is the package name's last segment minus its first four characters;
		    // listStickerFolders also unzips the sample packs before it lists the folders.
		    List<String> tabLists = listStickerFolders(new File(Environment.getExternalStorageDirectory() + "/.velrivio/stickers/" + fragment.getActivity().getPackageName().substring(fragment.getActivity().getPackageName().lastIndexOf(".")+5)));
		    
			Bundle args00 = new Bundle();
			args00.putInt("val", 0);
			// Clearing the widget first stops tabs from a previous createView from staying in
			// place.
			tabHost.getTabWidget().removeAllViews();
			// Tab index 0 is always the history tab, so folder i from the list ends up at tab
			// index i + 1.
			tabHost.addTab(
		    		buildTabFromResource(fragment.getActivity(), 
		    				tabHost.newTabSpec("sticker " + 0),
		    				R.drawable.sticker_history, true), StickerFragment.class, args00);
		    
		    Bundle args01 = new Bundle();
		    args01.putInt("val", 1);
		    
		    
		   
		    // Cleared before the folder tabs are added, because buildTabFromFile appends one entry
		    // per tab and updateTabIcons reads the list by tab index - 1.
		    tabFiles.clear();
		    
		    for(int i = 0, size = tabLists.size(); i < size; i++)
		    {
			File iconFile = new File(tabLists.get(i));
		   
			Log.d("test", "iconFile==" + iconFile.getPath());
			Bundle args = new Bundle();
			// The fragment gets i + 2 as "val" and the folder path as "key", while the tab's own
			// index is i + 1.
			args.putInt("val", i+2);
			//put resource key
			String resourcekey = tabLists.get(i);
					
			args.putString("key", resourcekey);
			
				tabHost.addTab(
					buildTabFromFile(fragment.getActivity(), 
							tabHost.newTabSpec("sticker " + String.valueOf(i+2)),
							iconFile), StickerFragment.class, args);
				if( !TextUtils.isEmpty(selectedPath) && iconFile.getPath().equals(selectedPath) )
				{
					// The folder's tab index is i + 1; this one is selected if no later rule
					// overrides it.
					currentTab = i + 1;
				}
		    }
		   
		    // fill up to 7 tabs with empty, disabled ones
		    if (tabLists.size()+2<7)
		    {   
		   
		    // With 3 folders, tabcount is 5 and two disabled filler tabs are added, tagged
		    // "sticker 5" and "sticker 6", so there are 6 tabs in total.
		    int tabcount=(tabLists.size()+2);
		    for(int i=0;i<(7-tabcount);i++)
		    {
		    	
		    	tabHost.addTab(
						buildTabFromResource(fragment.getActivity(), tabHost.newTabSpec( "sticker " + (i+tabcount) ), 0, false), StickerFragment.class, null);
		    }
		    
		    }
		    
		    // Counted after each tab has been added, so the icon refresh also covers the filler
		    // tabs.
		    final int childCount = tabHost.getTabWidget().getChildCount();
		    tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
				
				@Override
				public void onTabChanged(String tabId) {
				currentTab = tabHost.getCurrentTab(); 
			
				updateTabIcons(childCount, currentTab);
				}
			});
		   
		    // With no selected path and an empty history list, the first folder tab is selected
		    // instead of the empty history tab.
		    String last2Upload =prefs.getString("HistoryStickerFiles", "[]");
		    if ( TextUtils.isEmpty(selectedPath)&&last2Upload.equals("[]")) {
		        currentTab = 1;
		    }
		    
		    // select current page
		    tabHost.setCurrentTab(currentTab);
			
			updateTabIcons(childCount, currentTab);
		    
			return v;
	}
	
	/**
	 * Selected tab gets a white background and, for folder tabs, the last icon file; others get
	 * grey and index 0.
	 */
	private void updateTabIcons(int childCount, int currentTab)
		{
		//非選取狀態全灰色，選取狀態全白色：    
	  	for( int i = 0; i < childCount; i++ ) {  
	    	// Padded filler tabs fail the i - 1 < tabFiles.size() checks below, so only their
	    	// background colour changes.
	    	View tabView = tabHost.getTabWidget().getChildTabViewAt(i);
	    	tabView.findViewById(R.id.sticker_tabs_layout);
	    	RelativeLayout stickerTabsBackgroundIcon = (RelativeLayout)tabView.findViewById(R.id.sticker_tabs_background_layout);
	  		ImageView imageView = (ImageView)tabView.findViewById(R.id.sticker_tabs_imageview);

	  		//根據選取狀態來設定 icon click/non-click 狀態：
	  		if( currentTab == i   ) {
				stickerTabsBackgroundIcon.setBackgroundColor(Color.parseColor("#ffffff"));
	  		
				switch ( i ) {
	  			case 0:
	  				imageView.setImageResource(R.drawable.sticker_history_red);
	  				break;
	  			default:
	  				// For a selected folder tab, the last file in the sorted icon list is used,
	  				// while an unselected folder tab uses the first; inSampleSize 2 decodes at
	  				// half width and half height.
	  				if( i - 1 < tabFiles.size() ) {
	  					BitmapFactory.Options o = new BitmapFactory.Options();
	  				    o.inSampleSize = 2;
						Bitmap bitmap = BitmapFactory.decodeFile(tabFiles.get( ( i -1 ) )[tabFiles.get( ( i -1 ) ).length - 1].getPath(), o);
						imageView.setImageDrawable(new BitmapDrawable(bitmap));
	  				}
	  				
	  				break;
	  			}
	  		} else {
	  			stickerTabsBackgroundIcon.setBackgroundColor(Color.parseColor("#cccccc"));
	    		
	    		switch ( i ) {
	    		case 0:
	    			// The history tab shows the same red icon whether or not it is selected; only
	    			// its background changes.
	    			imageView.setImageResource(R.drawable.sticker_history_red);
	    			break;
	    		default:
	    			if( i - 1 < tabFiles.size() ) {
	    				BitmapFactory.Options o = new BitmapFactory.Options();
	  				    o.inSampleSize = 2;
						Bitmap bitmap = BitmapFactory.decodeFile(tabFiles.get( ( i -1 ) )[0].getPath(), o);
						imageView.setImageDrawable(new BitmapDrawable(bitmap));
	    			}
	    			break;
	    		}
	    	}
	  	}
		
	}

	private TabHost.TabSpec buildTabFromFile(Context context, TabHost.TabSpec ts
									, File indicator) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View indicatorContent = inflater.inflate(R.layout.sticker_tabs_image, null);
		LinearLayout xLayout = (LinearLayout)indicatorContent.findViewById(R.id.sticker_tabs_layout);
		// Tab cells are sized from the screen height: on a 1920 high screen they are 184 wide
		// (0.096 * 1920 = 184.3) and 172 high.
		DisplayConfig.applySize(xLayout, (int) (screenHeight * 0.096), (int) (screenHeight * 0.09));
		ImageView imageView = (ImageView)indicatorContent.findViewById(R.id.sticker_tabs_imageview);
		
		// tab icon files of the sticker folder
		File[] tabLists = indicator.listFiles(new FileFilter() {
			
			@Override
			public boolean accept(File pathname) {
				Log.d(TAG, "tabLists fileName==" + pathname.getPath());
				// Only names containing "tab_" count as tab icons; other files in the folder are
				// left out.
				if ( pathname.getName().contains("tab_") )
					return true;
				else
					return false;
			}
		});

		Arrays.sort(tabLists);
		// Appended in the order tabs are built, which keeps tabFiles aligned with folder tab
		// indexes.
		tabFiles.add(tabLists);
		
		for( File tabList : tabLists )
		{ 
			Log.d("test", "getName ==" + tabList.getName());
			// The part after the last underscore chooses the first icon: "tab_1.png" gives
			// "1.png", which contains "1", while "tab_0.png" does not.
			String selector = tabList.getName().substring(tabList.getName().lastIndexOf("_")+1);
			
			// If several names match, the last match in sorted order sets the icon.
			if( selector.contains("1")  ) {
				BitmapFactory.Options o = new BitmapFactory.Options();
			    o.inSampleSize = 2;
				Bitmap bitmap = BitmapFactory.decodeFile(tabList.getPath(), o);
				imageView.setImageDrawable(new BitmapDrawable(bitmap));
			}
		}
		
		indicatorContent.setEnabled(true);
		return ts.setIndicator(indicatorContent);
	}
	
	private TabHost.TabSpec buildTabFromResource(Context context, TabHost.TabSpec ts
			, int resourceId, boolean enable) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View indicatorContent = inflater.inflate(R.layout.sticker_tabs_image, null);
		LinearLayout xLayout = (LinearLayout)indicatorContent.findViewById(R.id.sticker_tabs_layout);
		DisplayConfig.applySize(xLayout, (int) (screenHeight * 0.096), (int) (screenHeight * 0.09));
		ImageView imageView = (ImageView)indicatorContent.findViewById(R.id.sticker_tabs_imageview);
		//drawableで渡されたリソースを設定。
		if( resourceId != 0 )
			imageView.setImageResource(resourceId);
		// Filler tabs pass false here, so their indicator is disabled.
		indicatorContent.setEnabled(enable);
		return ts.setIndicator(indicatorContent);
	}
	
    /**
     * Returns folder paths in tab order: first the sorted subfolders of this app's sticker folder,
     * then the subfolders of each sibling app folder under the same parent, in the order the file
     * system lists them.
     */
    private List<String> listStickerFolders(File folder) {
    	
    	String folderName = fragment.getActivity().getPackageName().substring(fragment.getActivity().getPackageName().lastIndexOf(".")+5);
		List<String> files = new ArrayList<String>();
		
		
		/////////////////first get inner folders/////////////////
		
	    

		if (!isStickerPackReady("a023sample_00_01.zip")) {
			
			// Unzips into pack "00" under orientation folder "f", the same path isStickerPackReady
			// checks for this asset name.
			File targetStickerPack = new File(Environment.getExternalStorageDirectory() + "/.velrivio/stickers/"+folderName+"/00", "f");
			
			try {
				FileUtils.unzip(fragment.getActivity().getAssets().open("a023sample_00_01.zip"),
					targetStickerPack.getPath());
			} catch (IOException e) {
				// A failed unzip is only logged; the folder listing below still runs with whatever
				// is on disk.
				Log.e(TAG, "IOException ==" + e);
			}
		}
		
		if (!isStickerPackReady("a023sample_01_01.zip")) {
			
			File targetStickerPack = new File(Environment.getExternalStorageDirectory() + "/.velrivio/stickers/"+folderName+"/01", "f");
			
			try {
				FileUtils.unzip(fragment.getActivity().getAssets().open("a023sample_01_01.zip"),
					targetStickerPack.getPath());
			} catch (IOException e) {
				Log.e(TAG, "IOException ==" + e);
			}
		}
		
		
		File[] fList = folder.listFiles();
		// listFiles returns null when the folder does not exist or cannot be read, so an empty
		// array stands in and no folders are added.
		if (fList == null)
			fList = new File[0];
		Arrays.sort(fList);
		for (File f : fList ){
			if( f.isDirectory() ) {
				files.add(f.getPath());
			}
		}
		/////////////////then get external folders/////////////////
		
		final String currentFolderName = folderName;
		File AllStickerFiles = new File(folder.getParent());
		File[] fileList = AllStickerFiles.listFiles( new FileFilter() {
			
			@Override
			public boolean accept(File pathname) {
				// Skips this app's own folder, whose subfolders were already added above.
				if (pathname.isDirectory() && !pathname.getName().equals( currentFolderName ))
					return true;
				else
					return false;
			}
		});
		
		if (fileList == null)
			fileList = new File[0];
		for( File sticker : fileList )
		{
			File[] stickerLists = sticker.listFiles();
			for ( File sub : stickerLists )
			{
				if (sub.isDirectory() )
				{
					files.add(sub.getPath());
				}
			}
		}
		return files;
	}	
    
    
    /**
     * Derives a pack directory in this app's sticker folder from an asset name and reports whether
     * it exists and holds at least one file.
     */
    private boolean isStickerPackReady(String src) {
		
		// These start empty and are filled only when the asset name has exactly three
		// underscore-separated parts.
		String prefix = "";
		String packName = "";
		String orientation = "";
		
		// "a023sample_00_01.zip" splits into "a023sample", "00" and "01", giving pack "00",
		// orientation "f"; the prefix is this app's folder name.
		String[] aa=src.substring(0, src.lastIndexOf(".")).split("_");
		if(aa.length==3)
		{
			prefix=fragment.getActivity().getPackageName().substring(fragment.getActivity().getPackageName().lastIndexOf(".")+5);
			packName=aa[1];
			// Any suffix other than "01" maps to orientation "c".
			if(aa[2].equals("01")) orientation="f";
			else orientation="c";
		}
		
		File targetFile = new File(Environment.getExternalStorageDirectory() + "/.velrivio/stickers/"+prefix+"/"+packName+"/"+orientation);
		
		Log.d("aaa", "targetFile =="+targetFile);
		
		// Ready only when the directory exists and lists at least one entry.
		if (targetFile.exists() == false || targetFile.listFiles().length <= 0)
			return false;
		else
			return true;
	}
    
}
