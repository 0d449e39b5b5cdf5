/*
 * Shows a pager of sticker packs with a matching horizontal tab strip, plus a toggle that turns
 * the floating chat-head service on or off. On each resume, loadStickerPaths unpacks bundled zip
 * packs onto external storage and gathers pack folders. onResume then builds one tab per folder
 * behind a fixed "recent" tab at index 0, and setupPager creates one fragment per tab so that tab
 * i and page i always match. Direct-share state arrives through preferences, and a wanted sticker
 * folder arrives through the launching intent; both are cleared in onPause. Scroll callbacks on
 * the tab strip swap the toggle between a wide and a narrow look.
 */
package mobi.quarador.music.standard;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import quarador.android.a032brycevine.R;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import mobi.quarador.music.aggregate.playlist.PlaylistEntry;
import mobi.quarador.music.aggregate.playlist.PlaylistManager;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.articon.ArticonGrid;
import mobi.quarador.music.standard.articon.ArticonSelectListener;
import mobi.quarador.music.standard.articon.RecentArticonGrid;
import mobi.quarador.music.standard.service.ChatHeadService;
import mobi.quarador.music.standard.util.DisplayConfig;
import mobi.quarador.music.standard.util.FileUtils;
import mobi.quarador.music.standard.util.StickerUtil;
import mobi.quarador.music.standard.util.adapter.StickerPagerAdapter;
import mobi.quarador.music.standard.util.adapter2.StickerFragment;
import mobi.quarador.music.standard.util.extendobject.ScrollCallbacks;
import mobi.quarador.music.standard.util.extendobject.StickerHorizontalScrollView;

public class ArticonActivity extends HeaderActivity implements ViewPager.OnPageChangeListener, ArticonSelectListener{
	static final String TAG = ArticonActivity.class.getSimpleName();
	/**
	 * Static, so these direct-share values are shared by every instance. They are filled from
	 * preferences on create and on new intents, and reset in onPause.
	 */
	public static boolean directShareOn = false;
	public static String directShare = "";
	public static String directShareActiveName = "";
	public static boolean directShareFlag = false;
	ImageView settingImage;
	boolean settingOn;
	/**
	 * Base width unit for the tab strip: tabs and the wide toggle are three units wide, and the
	 * narrow toggle is one unit plus 6 px.
	 */
	int tabUnit;
	/**
	 * Horizontal scroll offsets of the tab strip, recorded at touch down and touch up, used to
	 * tell which way the user dragged.
	 */
	int scrollStartX, scrollEndX;
	private List<String> categoryNames;
	
	private boolean includeDefaults;
	
	ViewPager articonPager; 
	TabWidget tabWidget;
	StickerHorizontalScrollView tabScrollView;
	/**
	 * Indexed the same as the pager pages: slot 0 is the recent tab, slots 1..n are the packs, and
	 * any remaining slots up to 7 are disabled placeholders.
	 */
	View[] tabViews;
	
	private StickerPagerAdapter pagerAdapter;
	LinearLayout settingLayout;
	/**
	 * Relative to the external storage root. Each app-specific folder, the "generic" folder and
	 * the folders shared by other apps sit directly below it.
	 */
	private final String stickersPath = "/.velrivio/stickers";
	/**
	 * Page and tab that are currently shown. It keeps its last value across resumes unless
	 * selectInitialTab overrides it.
	 */
	private int currentIndex = 0;
	/**
	 * True while the toggle uses the wide articon icons, false after the tab strip was dragged to
	 * the right and the compact icons are shown.
	 */
	boolean articonMode = true;
	/**
	 * Folder path requested by the launching intent. selectInitialTab opens the page whose pack
	 * path equals it.
	 */
	private String pendingStickerPath = "";
	private int pendingIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.articon_main_new);
		setupHeader(false, "#10ececec",R.drawable.menu_back);

		// Example: a 1080 px wide screen gives (int)(1080 / 18.7) = 57, so tabs and the wide
		// toggle are 171 px wide.
		tabUnit = (int) (screenWidth / 18.7);
		
		List<PlaylistEntry> loadedList = PlaylistManager.getInstance().entries;
		
		categoryNames = new ArrayList<String>();
		
		
		// Collects the distinct package names of the playlist entries in first-seen order,
		// skipping any name that contains "MyMusic". loadStickerPaths later uses this order to
		// rank shared sticker folders.
		for(PlaylistEntry entry : loadedList){
			String name = entry.packageName;
			if(!categoryNames.contains(name) && !name.contains("MyMusic")){
				categoryNames.add(name);
			}
		}
		
		// A stored direct-share target takes priority: while it is set, the intent's sticker path
		// is ignored.
		if(!TextUtils.isEmpty(prefs.getString("directShare", ""))){
			ArticonActivity.directShareOn = true;
			directShare = prefs.getString("directShare", "");
			directShareActiveName = prefs.getString("directShareActiveName", "");
		}else if(this.getIntent() != null && !TextUtils.isEmpty(this.getIntent().getStringExtra("stickerFilePath"))){
			pendingStickerPath = this.getIntent().getStringExtra("stickerFilePath");
		}
		
		if(this.getIntent() != null  && !TextUtils.isEmpty(this.getIntent().getStringExtra("ClickFrom"))){
			SysApplication.incrementAiStat(this.getIntent().getStringExtra("ClickFrom"));
		}
		
		settingOn = FileUtils.isChatHeadEnabled();
		
		includeDefaults = true;

		articonPager = (ViewPager) findViewById(R.id.articons_pager);
		articonPager.setOnPageChangeListener(this);
		tabScrollView = (StickerHorizontalScrollView) this.findViewById(R.id.articon_tab_scrollview);
		
		tabScrollView.setCallbacks(scrollCallbacks);
		settingLayout = (LinearLayout) findViewById(R.id.sticker_setting_layout);
		settingImage = (ImageView) findViewById(R.id.sticker_setting_imageview);
		DisplayConfig.applySize(settingImage, (int)(screenHeight*0.07), (int)(screenHeight*0.07));
		
		// Posted so that sizing and the click listener are applied on the UI thread after the
		// views are attached.
		settingLayout.post(new Runnable(){
			@Override
			public void run() {
				DisplayConfig.applySize(settingLayout, tabUnit*3, (int)(screenHeight*0.09));
				
				articonMode = true;
				if(settingOn){
					settingImage.setImageResource(R.drawable.tab_articon_on);
				}else{
					settingImage.setImageResource(R.drawable.tab_articon_off);
				}
				settingLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						boolean chatHeadRunning = app.chatHeadStarted;
						
						// The persisted flag is read again on each click instead of trusting the
						// field, because the scroll callbacks and other screens may have changed
						// it.
						settingOn = FileUtils.isChatHeadEnabled();
						
						if(settingOn){
							FileUtils.setChatHeadEnabled(false);
							SysApplication.incrementAiStat("SwitchOffTimes");
							if(articonMode){
								settingImage.setImageResource(R.drawable.tab_articon_off);
							}else{
								settingImage.setImageResource(R.drawable.tab_off);
							}
							// The service is stopped only when the application object records it
							// as running, and that record is cleared first so the next toggle
							// starts it again.
							if(chatHeadRunning){
								app.chatHeadStarted = false;
								Intent serviceIntent = new Intent(ArticonActivity.this, ChatHeadService.class);
								serviceIntent.addCategory(getPackageName());
								stopService(serviceIntent);
							}
						}else{		
							
							// Turning the feature on first shows an explanation dialog. Only its
							// close button stays visible; both share buttons are hidden.
							final Dialog dialog = new Dialog(ArticonActivity.this);
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setCanceledOnTouchOutside(true);
							dialog.setContentView(R.layout.sticker_custom_dialog);
							dialog.getWindow().setBackgroundDrawableResource(R.drawable.detail_dialog_bg);
							RelativeLayout dialogLayout = (RelativeLayout)dialog.findViewById(R.id.sticker_layout);
							
							double finalDeterminantsWidth = 0.8;
							
							
							BitmapDrawable dialogDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.articon_msg);
							
							//hard numbers, dependant on width of displayed dialog.
							double widthHeightRatio = (double)dialogDrawable.getBitmap().getHeight()/(double)dialogDrawable.getBitmap().getWidth();
							
							ViewGroup.LayoutParams params = dialogLayout.getLayoutParams();
							params.width = (int)(screenWidth*finalDeterminantsWidth);
							params.height = (int)(screenWidth*finalDeterminantsWidth*widthHeightRatio);
							dialogLayout.setLayoutParams(params);
							
							TextView stickerTextView = (TextView) dialog.findViewById(R.id.sticker_textview);
							stickerTextView.setVisibility(View.VISIBLE);
							stickerTextView.setText(getString(R.string.articon_dialog_message));
							
							DisplayConfig.applySize(stickerTextView, (int)((screenWidth*finalDeterminantsWidth*.8)),0);
							
							ImageView stickerImageView = (ImageView) dialog.findViewById(R.id.sticker_imageview);
							
							stickerImageView.setBackgroundDrawable(dialogDrawable);
							
							//choose appropriate height
							DisplayConfig.applySize(stickerImageView, (int)(screenWidth*finalDeterminantsWidth*.8), (int)(widthHeightRatio*(screenWidth*finalDeterminantsWidth*.8)));
							
							ImageButton stickerAllshareButton = (ImageButton) dialog.findViewById(R.id.shareButton);
							// Example: 1080 * 0.69 * 0.8 * 0.2 gives a 119 px square share button;
							// the close button below uses 0.1, giving 59 px.
							DisplayConfig.applySize(stickerAllshareButton, (int)(screenWidth*.69*.8*.2), (int)(screenWidth*.69*.8*.2));
							stickerAllshareButton.setVisibility(View.GONE);
							
							ImageButton stickerQuickShareButton = (ImageButton) dialog.findViewById(R.id.lastestshareButton);
							stickerQuickShareButton.setVisibility(View.GONE);
							
							ImageButton stickerCloseButton = (ImageButton) dialog.findViewById(R.id.sticker_close_btn);
							stickerCloseButton.setVisibility(View.VISIBLE);
							DisplayConfig.applySize(stickerCloseButton, (int)(screenWidth*.69*.8*.1), (int)(screenWidth*.69*.8*.1));
							
							prefs.getString("sticker_lastestshare", "");
							stickerCloseButton.setOnClickListener(new View.OnClickListener(){
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									
								}
							});
							
							dialog.show();	
							
							// Enabling is persisted right after the dialog is shown and does not
							// wait for it to be dismissed.
							FileUtils.setChatHeadEnabled(true);
							
							SysApplication.incrementAiStat("SwitchOnTimes");
							if(articonMode){
								settingImage.setImageResource(R.drawable.tab_articon_on);
							}else{
								settingImage.setImageResource(R.drawable.tab_on);
							}
							
							// Starts the service only if the application object does not already
							// record it as running, which avoids a second start request.
							if(!chatHeadRunning){
								app.chatHeadStarted = true;
								Intent serviceIntent = new Intent(ArticonActivity.this, ChatHeadService.class);
								serviceIntent.addCategory(getPackageName());
								startService(serviceIntent);
								
							}
						}
					}
				});
			}
		});
	}
	
	@Override
	protected void onNewIntent(Intent intent){
		// This runs before the following onResume, which rebuilds the tabs and pager and so
		// applies any new pending path stored here.
		super.onNewIntent(intent);
		
		if(!TextUtils.isEmpty(prefs.getString("directShare", ""))){
			ArticonActivity.directShareOn = true;
			directShare = prefs.getString("directShare", "");
			directShareActiveName = prefs.getString("directShareActiveName", "");
		}else {
			
			String pendingUpdate = intent.getStringExtra("stickerFilePath");
			
			if(!TextUtils.isEmpty(pendingUpdate)){
				pendingStickerPath = pendingUpdate;
			}
		}
		
		
		if(!TextUtils.isEmpty(intent.getStringExtra("ClickFrom"))){
			SysApplication.incrementAiStat(intent.getStringExtra("ClickFrom"));
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();	
		
		// Tabs are rebuilt from scratch on every resume, so pack folders added or removed while
		// paused show up.
		tabWidget = (TabWidget) this.findViewById(R.id.tabWidget1);
		tabWidget.setStripEnabled(false);
		tabWidget.setDividerDrawable(null);
		tabWidget.removeAllViews();
		
		// The folder name is the part of the package name that starts five characters after its
		// last dot; for a last segment "abcdefgh" that is "efgh". loadStickerPaths derives the
		// same name.
		File rootStickerFile = new File(Environment.getExternalStorageDirectory()+stickersPath+"/"+this.getPackageName().substring((this.getPackageName().lastIndexOf("."))+5));
		
		List<String> subFiles = loadStickerPaths(rootStickerFile);
		int len = subFiles.size();
		
		// The array always has at least 8 slots: one recent tab plus at least seven pack or
		// placeholder tabs. With 10 packs it has 11 slots.
		if(len > 7){
			tabViews = new View[len+1];
		}else{
			tabViews = new View[8];
		}
		
		new ArrayList<String>();
		
		addTab(0, createTabDrawable("recentTab"), true);
		
		for(int i=1;i<=subFiles.size();i++){
			addTab(i,createTabDrawable(subFiles.get(i-1)), true);
		}
		
		// Pads the strip with disabled, icon-less tabs. Example: 3 packs fill slots 1..3, and 4
		// placeholders go in slots 4..7.
		if(len <7){
			for(int i=0;i<(7-len);i++){
				addTab(i+len+1,createTabDrawable(""), false);
			}
		}
		
		setupPager(subFiles, subFiles);
	}
	
	@Override
    protected void onPause(){
    	super.onPause();
    	
    	// Direct-share mode lasts only while the screen is in front. Both the static fields and
    	// the stored preferences are wiped, and commit writes them at once.
    	ArticonActivity.directShareOn = false;
    	ArticonActivity.directShareFlag = false;
    	ArticonActivity.directShare = "";
    	ArticonActivity.directShareActiveName = "";
    	pendingStickerPath = "";
    	
    	prefsEditor.putString("directShare", "");
    	prefsEditor.putString("directShareActiveName", "");
    	prefsEditor.commit();
    }
	
	/**
	 * The last pack whose path equals the pending path wins, and its page is i+1 because page 0 is
	 * the recent page. With no pending path, a recent list stored as the literal "[]" opens the
	 * first pack instead of the recent page; otherwise currentIndex keeps its previous value.
	 */
	private void selectInitialTab(List<String> stickerPaths){
		
		String stickerCacheString = FileUtils.readRecentArticons(); 
		
		if(!TextUtils.isEmpty(pendingStickerPath)){
			int len = stickerPaths.size();
			
			for(int i=0;i<len;i++){
				if(stickerPaths.get(i).equals(pendingStickerPath)){
					currentIndex = i+1;
				}
			}
			
		}else if(stickerCacheString.equals("[]")){
			currentIndex = 1;
		}
	}
	
	/**
	 * Page 0 is the recent fragment, followed by one fragment per path, so the page count equals
	 * the number of enabled tabs.
	 */
	private void setupPager(List<String> stickerPaths, List<String> sets){
		List<Fragment> fragments = new Vector<Fragment>();
		fragments.add(Fragment.instantiate(this, StickerFragment.class.getName()));
		
		int len = stickerPaths.size();
		for(int i=0;i<len;i++){
			fragments.add(Fragment.instantiate(this, StickerFragment.class.getName()));
		}
		
		pagerAdapter = new StickerPagerAdapter(this.getSupportFragmentManager(), fragments, stickerPaths);
		articonPager.setAdapter(pagerAdapter);
		
		selectInitialTab(sets);
		// Passing false jumps straight to the page without animating the change.
		articonPager.setCurrentItem(currentIndex, false);
		tabWidget.setCurrentTab(currentIndex);
	}
	
	@Override
	void setupHeader(boolean hideMenu, String bgColour, int icon) {
		super.setupHeader(hideMenu, bgColour, icon);
		
		RelativeLayout mainCover = (RelativeLayout) findViewById(R.id.main_cover_layout);
		// The background bitmap is loaded downsampled to about the screen size rather than at full
		// resolution.
		Bitmap cover =  SysApplication.loadSampledBitmap(this, screenWidth, screenHeight);
		mainCover.setBackgroundDrawable(new BitmapDrawable(cover));
        
        TextView pageNameText = (TextView) this.findViewById(R.id.backpress_pagename); 
        pageNameText.setText(getResources().getText(R.string.menu_articon));
        // Title size is given in raw pixels, one twentieth of the screen width (54 px on a 1080 px
        // screen).
        pageNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth/20);
        pageNameText.setPadding((int)(screenWidth*0.025), (int)(screenWidth*0.02), 0, 0);
	}
	
	/**
	 * Inflates one tab, sizes it to three width units and registers it both in tabViews and in the
	 * TabWidget. The index must be within the tabViews array.
	 */
	private void addTab(final int index, final StateListDrawable iconId, final boolean enabled){
		tabViews[index] = LayoutInflater.from(this).inflate(R.layout.sticker_tabs_image, null);
		LinearLayout layout = (LinearLayout) tabViews[index].findViewById(R.id.sticker_tabs_layout);
		DisplayConfig.applySize(layout, tabUnit*3, (int)(screenHeight*0.09));
		final ImageView view = (ImageView) tabViews[index].findViewById(R.id.sticker_tabs_imageview);
		view.setBackgroundDrawable(iconId);
		tabViews[index].setBackgroundResource(R.drawable.articon_layout_background);
		view.setFocusable(true);
		tabViews[index].setFocusable(true);
		tabWidget.addView(tabViews[index]);
		// A click moves the pager, which also fires onPageSelected; selection is set directly here
		// as well so the icon switches at once.
		if(enabled){
			tabViews[index].setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					articonPager.setCurrentItem(index);
					tabWidget.setCurrentTab(index);
					tabViews[index].setSelected(true);
					view.setSelected(true);
				}
			});
		}else{
			tabViews[index].setEnabled(false);
		}
	}
	
	private StateListDrawable createTabDrawable(String stickerPath){
		StateListDrawable iconDrawables = new StateListDrawable();
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// A sample size of 2 decodes each icon at half width and half height, a quarter of the
		// pixels.
		opt.inSampleSize = 2;
		if(stickerPath.equalsIgnoreCase("recentTab")){
			Bitmap selectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_history_red, opt);
			BitmapDrawable selectedDraw = new BitmapDrawable(selectedBitmap);
			// A StateListDrawable picks the first entry whose states match. The empty default
			// state therefore has to be added last, or it would hide the pressed and selected
			// artwork.
			iconDrawables.addState(new int[]{android.R.attr.state_pressed}, selectedDraw);
			iconDrawables.addState(new int[]{android.R.attr.state_focused}, selectedDraw);
			iconDrawables.addState(new int[]{android.R.attr.state_selected}, selectedDraw);
			
			Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_history, opt);
			BitmapDrawable defaultDraw = new BitmapDrawable(defaultBitmap);
			iconDrawables.addState(new int[]{}, defaultDraw);
		}else{
			File tabFolder = new File(stickerPath);
			// Only plain files in the pack folder are treated as icon candidates; subfolders are
			// ignored.
			File[] tabFiles = tabFolder.listFiles(new FileFilter(){
				@Override
				public boolean accept(File pathname) {
					return pathname.isFile();
				}
			});
			if(tabFiles != null && tabFiles.length>0){
				Arrays.sort(tabFiles);
				// The files are sorted and then walked in reverse so that a name ending "_1…" is
				// added before its "_0…" partner. Example: "tab_0.png" and "tab_1.png" become the
				// selected icon and the default icon, in that order.
				for(int i=tabFiles.length-1;i>=0;i--){
					File tabFile = tabFiles[i];
					Bitmap stickerBitmap = BitmapFactory.decodeFile(tabFile.getPath(), opt);
					BitmapDrawable stickerDrawable = new BitmapDrawable(stickerBitmap);
					// The suffix after the last underscore decides the role: if it contains "1",
					// it is the pressed, focused and selected image; otherwise, if it contains
					// "0", it is the default. Files that match neither are skipped.
					if(tabFile.getName().substring(tabFile.getName().lastIndexOf("_")+1).contains("1")){
						iconDrawables.addState(new int[]{android.R.attr.state_pressed}, stickerDrawable);
						iconDrawables.addState(new int[]{android.R.attr.state_focused}, stickerDrawable);
						iconDrawables.addState(new int[]{android.R.attr.state_selected}, stickerDrawable);
					}else if(tabFile.getName().substring(tabFile.getName().lastIndexOf("_")+1).contains("0")){
						iconDrawables.addState(new int[]{}, stickerDrawable);
					}
				}
			}
		}
		return iconDrawables;
	}
	
	/**
	 * Returns pack folders in this order: this app's own packs, sorted; then the generic default
	 * packs; then packs from other apps' folders. Bundled zips are unpacked on the way, and only
	 * if not yet present.
	 */
	private List<String> loadStickerPaths(File rootStickerFile){
		
		final String stickerFolderName = this.getPackageName().substring((this.getPackageName().lastIndexOf("."))+5);
		File stickerAppPath = new File(Environment.getExternalStorageDirectory()+stickersPath+"/"+stickerFolderName);
		
		List<String> returnList = new ArrayList<String>();
		
		String[] articonPacks = new String[0];
		
		AssetManager assetManager = this.getAssets();
		try{
			// If listing the assets fails, the empty array is kept and unpacking is skipped, but
			// existing folders on storage are still collected.
			articonPacks = assetManager.list("sticker_files");
		}catch(IOException e){
			e.printStackTrace();  
			Log.e(TAG, "IOException =="+e);
		}
		for(String articonPIndex:articonPacks){
			if(articonPIndex.contains(stickerFolderName)){
				// Asset names need at least three underscore-separated parts before the extension.
				// Example: "xx_3_01.zip" unpacks into "<root>/3/f", and any third part other than
				// "01" unpacks into "c".
				String[] nameSplit = articonPIndex.substring(0, articonPIndex.lastIndexOf(".")).split("_");
				String node = nameSplit[1];
				String filename = nameSplit[2].equals("01") ? "f":"c";
				if(!StickerUtil.stickerExists(articonPIndex)){
					File rootFile = new File(Environment.getExternalStorageDirectory()+stickersPath+"/"+stickerFolderName+"/"+node, filename);
					Log.d(TAG, "ARTICON rootFile=="+rootFile.getPath());
					try{
						FileUtils.unzip(this.getAssets().open("sticker_files"+File.separator+articonPIndex), rootFile.getPath());

					}catch(IOException e){
						Log.e(TAG, "IOException =="+e);
					}
				}
			}
		}
		
		// Only the directories directly under this app's folder count as its own packs, sorted by
		// path.
		File[] stickerSubFiles = rootStickerFile.listFiles();
		
		List<String> packagePaths = new ArrayList<String>();
		if(stickerSubFiles != null){
			Arrays.sort(stickerSubFiles);
			for(File file:stickerSubFiles){
				if(file.isDirectory()){
					packagePaths.add(file.getPath());
				}
			}
		}
		
		List<String> sharedPackagePaths = new ArrayList<String>();
		
		File otherRootFile = new File(rootStickerFile.getParent());
		
		// Sibling folders of this app's folder, excluding any whose name contains this app's
		// folder name.
		File[] validFiles = otherRootFile.listFiles(new FileFilter() {
		    @Override
			public boolean accept(File file) {
		    	if(file.getName().contains(stickerFolderName)){
		    		return false;
		    	}else{
		    		return file.isDirectory();
		    	}
		    }
		});
		
		if(validFiles != null){
			List<File> mixedList = new ArrayList<File>();
			
			// Shared folders are ordered by the playlist's category order. Each category takes the
			// first folder whose name it contains, so one folder may be added once per matching
			// category.
			for(String name: categoryNames){
				for(File validFile:validFiles){
					if(name.contains(validFile.getName())){
						mixedList.add(validFile);
						break;
					}
				}
			}
			
			for(File file: mixedList){
				// The subfolders of each chosen shared folder become packs in the order the file
				// system lists them, without sorting.
				for(File validFile: file.listFiles()){
					if(validFile.isDirectory()){
						sharedPackagePaths.add(validFile.getPath());
					}
				}
			}
		}
		
		List<String> defaultPackgePaths = new ArrayList<String>();
		
		if(includeDefaults){
			
			String[] genericArticonPacks = new String[0];
			
			try{
				genericArticonPacks = assetManager.list("default_articons");
			}catch(IOException e){
				e.printStackTrace();  
				Log.e(TAG, "IOException =="+e);
			}
			
			for(String articonPIndex:genericArticonPacks){
				// Default packs are unpacked only when their target folder is not there yet, into
				// "generic/<node>/f" or "generic/<node>/c" by the same name rule as above.
				if(articonPIndex.contains("generic") && !StickerUtil.stickerDirExists(articonPIndex)){
					String[] nameSplit = articonPIndex.substring(0, articonPIndex.lastIndexOf(".")).split("_");
					String node = nameSplit[1];
					String filename = nameSplit[2].equals("01") ? "f":"c";
					File rootFile = new File(Environment.getExternalStorageDirectory()+stickersPath+"/generic/"+node, filename);
					Log.d(TAG, "ARTICON rootFile=="+rootFile.getPath());
					try{
						FileUtils.unzip(this.getAssets().open("default_articons"+File.separator+articonPIndex), rootFile.getPath());
					}catch(IOException e){
						Log.e(TAG, "IOException =="+e);
					}
				}
			}
			
			File defaultRootFile = new File(rootStickerFile.getParent());
			
			File[] defaultPackages = defaultRootFile.listFiles(new FileFilter() {
			    @Override
				public boolean accept(File file) {
			    	if(!file.getName().contains("generic")){
			    		return false;
			    	}else{
			    		return file.isDirectory();
			    	}
			    }
			});
			
			
			if(defaultPackages != null){
				
				File[] defaultSubFiles;
				
				// Every sibling folder whose name contains "generic" contributes its
				// subdirectories, sorted within each folder.
				for(File file: defaultPackages){
					defaultSubFiles = file.listFiles();
					Arrays.sort(defaultSubFiles);
					for(File listFile:defaultSubFiles){
						if(listFile.isDirectory()){
							defaultPackgePaths.add(listFile.getPath());
						}
					}
				}
			}
			
		}
		
		// With no own packs, the defaults come first; both branches give the same order because an
		// empty list adds nothing.
		if(packagePaths.size() == 0){
			returnList.addAll(defaultPackgePaths);
			returnList.addAll(sharedPackagePaths);
		}else{
			returnList.addAll(packagePaths);
			returnList.addAll(defaultPackgePaths);
			returnList.addAll(sharedPackagePaths);
		}
		
		return returnList;
	}
	
	/**
	 * Tracks a drag on the tab strip: touch down records the start offset and touch up compares it
	 * with the end offset. A drag to the right narrows the toggle to compact icons, a drag to the
	 * left restores the wide articon icons, and equal offsets change nothing.
	 */
	ScrollCallbacks scrollCallbacks = new ScrollCallbacks() {

		@Override
		public void onScrollChanged(int offset) {
			// This value is overwritten at touch up, so only the offset read there drives the
			// decision.
			scrollEndX = offset;
		}

		@Override
		public void onDownMotionEvent() {
			Log.d(TAG,"onDownMotionEvent=="+tabScrollView.getScrollX());
			scrollStartX = tabScrollView.getScrollX();
		}

		@Override
		public void onUpOrCancelMotionEvent() {
			
			Log.d(TAG, "onUpOrCancelMotionEvent scrollX=="+tabScrollView.getScrollX());
			scrollEndX = tabScrollView.getScrollX();
			
			settingOn = FileUtils.isChatHeadEnabled();

			if(scrollEndX > scrollStartX){
				DisplayConfig.applySize(settingLayout, tabUnit+6, (int)(screenHeight*0.09));
				articonMode = false;
				if(settingOn){
					settingImage.setImageResource(R.drawable.tab_on);
				}else{
					settingImage.setImageResource(R.drawable.tab_off);
				}
			}else if(scrollStartX > scrollEndX){
				DisplayConfig.applySize(settingLayout, tabUnit*3, (int)(screenHeight*0.09));
				
				articonMode = true;
				if(settingOn){
					settingImage.setImageResource(R.drawable.tab_articon_on);
				}else{
					settingImage.setImageResource(R.drawable.tab_articon_off);
				}
			}
		}
		
	};

	@Override
	public void onFileSelected(Context context, File file) {
		RecentArticonGrid recentGrid = null;
		// Forwards the selection to the first recent grid among the adapter's pages.
		for(ArticonGrid grid:  ((BannerPagerAdapter)articonPager.getAdapter()).pages){
			if(grid instanceof RecentArticonGrid){
				recentGrid = (RecentArticonGrid) grid;
				break;
			}
		}
		recentGrid.onFileSelected(context, file);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int offsetPixels) {
		// Centres the tab of the page being scrolled. Example: in a 1080 px strip, a 171 px tab at
		// left 513 gives a margin of 454 and a scroll to 59. If no tab exists at that position,
		// the strip moves by the pixel offset instead.
		View tabView = tabWidget.getChildAt(position);
		if(tabView != null){
			int scrollViewWidth = tabScrollView.getWidth();
			int margin = (scrollViewWidth - tabView.getWidth())/2;
			int scrollTo = tabView.getLeft()-margin;
			tabScrollView.scrollTo(scrollTo,0);
		}else{
			tabScrollView.scrollBy(offsetPixels, 0);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Ignores re-selection of the current page. The old tab is deselected only if its index
		// fits the array; the new position is assumed to have a tab slot.
		if(currentIndex!=position){
			if(currentIndex>=0 && currentIndex < tabViews.length){
				tabViews[currentIndex].setSelected(false);
			}
			tabViews[position].setSelected(true);

			currentIndex = position;
			articonPager.setCurrentItem(position);
			tabWidget.setCurrentTab(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
