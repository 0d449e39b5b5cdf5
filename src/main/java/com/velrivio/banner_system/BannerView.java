/*
 * Builds a full-screen black banner page with a header strip on top, holding a scaled image and a
 * close button, and banner content below. The content is either one clickable list of
 * cross-selling banners, or a two-image left column beside that list. getView is the entry point.
 * It reads the orientation and Tracker.stage, and prefers a remote page from the loader's database
 * once the current storage slot is marked parsed. Otherwise it falls back to the loader's local
 * store. It then fills leftBanners and crossSellingBanners, which the format-specific builders
 * read. It also starts a background request for a stage-specific URL, and each call adds a new
 * child layout to this view.
 */
package com.velrivio.banner_system;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import com.velrivio.banner_system.model.Banner;
import com.velrivio.banner_system.model.BannerList;
import com.velrivio.banner_system.model.BannerLocation;
import com.velrivio.banner_system.model.BannerSource;
import com.velrivio.banner_system.layout.BannerGroup;
import com.velrivio.banner_system.layout.BannerItem;
import com.velrivio.banner_system.layout.BannerLoader;
import com.velrivio.banner_system.layout.BannerRequestTask;
import com.velrivio.banner_system.layout.LayoutFormat;
import com.velrivio.banner_system.task.RemoteBannerLoader;
import com.velrivio.banner_system.util.StorageUtil;
import com.velrivio.dev.Tracker;

import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

public final class BannerView extends RelativeLayout {
	
	/**
	 * Context given to the constructor; every child view and every asset load in this class uses
	 * it.
	 */
	final Context context;
	
	/**
	 * Created by loadHeaderPart; loadHeaderWidget adds the close button into it, so loadHeaderPart
	 * must run first.
	 */
	private RelativeLayout headLayout;
	
	/**
	 * Created in loadHeaderWidget, so it stays null until getView has built the header.
	 */
	private ImageView closeButton;
	
	/**
	 * Layout format of the page chosen in getView; it is handed to the list adapter.
	 */
	private LayoutFormat format;
	
	/**
	 * Two-column only: getLeftSideBannerView reads indexes 0 and 1, so a non-null list needs at
	 * least two items; null makes the list span the full width.
	 */
	List<BannerItem> leftBanners = null;
	
	/**
	 * Items behind the list; the click listener indexes this same list by the clicked row
	 * position.
	 */
	List<BannerItem> crossSellingBanners = null;
	
	public BannerView(Context context){
		super(context);
		this.context = context;
	}
	
	/**
	 * Returns null until getView has run, since the button is created while building the header.
	 */
	public final ImageView getCloseBotton(){
		return closeButton;
	}
	
	private View getHeadView(){
		// 30 dp converted to pixels; both header parts share this height so the image and the
		// close button line up.
		final int HEAD_HEIGHT = BannerAssets.dpToPx(context, 30);
		
		loadHeaderPart(HEAD_HEIGHT);
		loadHeaderWidget(HEAD_HEIGHT);
		
		return headLayout;
	}
	
	private void loadHeaderPart(final int HEAD_HEIGHT){
		headLayout = new RelativeLayout(context);
		headLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, HEAD_HEIGHT));
		headLayout.setBackgroundColor(Color.BLACK);

		ImageView image = new ImageView(context);
		image.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		Bitmap bitmap = BannerAssets.loadAssetBitmap(context, "banner_page/escape_head.png");
		if(bitmap == null){
			bitmap = null;
		}else{
			// scale the header image to the header height, keeping its aspect ratio
			float ratio = (float)HEAD_HEIGHT / bitmap.getHeight();
			// Example: a 200x60 bitmap with HEAD_HEIGHT 90 gives ratio 1.5 and is rescaled to
			// 300x90; the int casts drop any fraction.
			int newHeight = (int)(bitmap.getHeight() * ratio);
			int newWidth = (int)(bitmap.getWidth() * ratio);
			bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
		}
		image.setImageBitmap(bitmap);
		headLayout.addView(image);
	}
	
	private void loadHeaderWidget(final int HEAD_HEIGHT){
		// The button is 40 dp wide and as tall as the header, pinned to the top-right corner of
		// headLayout; FIT_XY stretches the drawable to fill that box.
		closeButton = new ImageView(context);	
		
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(BannerAssets.dpToPx(context, 40), HEAD_HEIGHT);
		param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeButton.setLayoutParams(param);
		closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
		closeButton.setImageDrawable(BannerAssets.loadAssetDrawable(context, "banner_page/escape_close_page.png"));
		
		headLayout.addView(closeButton);
	}
	
	private View getCrossSellingList(){
		// The adapter and the click listener must both see the same crossSellingBanners list, so a
		// row position maps straight to the item opened.
		ListView crossSellingList = new ListView(context);
		crossSellingList.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		crossSellingList.setAdapter(new BannerAdapter(context, this.crossSellingBanners, format));
		crossSellingList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row fades to half opacity and back over 500 ms as click feedback before the
				// URL is opened.
				ObjectAnimator.ofFloat(view, "alpha", 1, 0.5F, 1).setDuration(500).start();
				BannerItem targetBanner = crossSellingBanners.get(position);
				if(BannerConfig.debug){
					StringBuilder builder = new StringBuilder();
					builder.append("getCrossSellingList Open URL:");
					builder.append(targetBanner.url);
				}
				
				BannerLauncher.openBannerUrl(context, targetBanner.url);
			}
		});
		
		return crossSellingList;
	}
	
	private View getView_FORMAT_ONE_COLUMN(){	
		// Makes this view fill its parent, then stacks the header and the list vertically in one
		// LinearLayout added to this view.
		this.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		this.setBackgroundColor(Color.BLACK);
		
		LinearLayout layout = new LinearLayout(context);
		
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		layout.addView(getHeadView());
		layout.addView(getCrossSellingList());
		
		this.addView(layout);
		return this;
	}
	
	private View getLeftSideBannerView(){
		// A vertical column with width 0 and weight 1, so it shares the row width with the list;
		// TableLayout.LayoutParams extends LinearLayout.LayoutParams, so the weights take effect
		// here.
		LinearLayout leftLayout = new LinearLayout(context);
		leftLayout.setOrientation(LinearLayout.VERTICAL);
		leftLayout.setLayoutParams(new TableLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		leftLayout.setOrientation(LinearLayout.VERTICAL);

		ImageView topLeft = new ImageView(context);
		// Height 0 with weight 1 on both images splits the column height evenly between them.
		topLeft.setLayoutParams(new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1));
		topLeft.setScaleType(ImageView.ScaleType.FIT_XY);
		topLeft.setImageBitmap(leftBanners.get(0).image);
		// The listener reads leftBanners when clicked, not when built, so a later change to the
		// field changes the URL that opens.
		topLeft.setOnClickListener(new OnClickListener(){
			@Override
			public final void onClick(View view){
				if(BannerConfig.debug){
					StringBuilder builder = new StringBuilder();
					builder.append("getLeftSideBannerView Open URL0:");
					builder.append(leftBanners.get(0).url);
				}
				BannerLauncher.openBannerUrl(context, leftBanners.get(0).url);
			}
		});
		leftLayout.addView(topLeft);
		
		ImageView bottomLeft = new ImageView(context);
		bottomLeft.setLayoutParams(new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1));
		bottomLeft.setScaleType(ImageView.ScaleType.FIT_XY);
		bottomLeft.setImageBitmap(leftBanners.get(1).image);
		// Opens the URL of the second left item.
		bottomLeft.setOnClickListener(new OnClickListener(){
			@Override
			public final void onClick(View view){
				if(BannerConfig.debug){
					StringBuilder builder = new StringBuilder();
					builder.append("getLeftSideBannerView Open URL1:");
					builder.append(leftBanners.get(0).url);
				}
				BannerLauncher.openBannerUrl(context, leftBanners.get(1).url);
			}
		});
		leftLayout.addView(bottomLeft);
		return leftLayout;
	}
	
	final View getView_FORMAT_TWO_COLUMN(){	
		// Header on top, then a horizontal row; when leftBanners is non-null, both the left column
		// and the list have weight 1, so each takes half the width.
		this.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		this.setBackgroundColor(Color.BLACK);
		
		LinearLayout root = new LinearLayout(context);	
		
		root.setOrientation(LinearLayout.VERTICAL);
		root.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		root.addView(getHeadView());
		
		LinearLayout bodyTable = new LinearLayout(context);
		bodyTable.setOrientation(LinearLayout.HORIZONTAL);
		bodyTable.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		LinearLayout crossSellingLayout = new LinearLayout(context);
		crossSellingLayout.setOrientation(LinearLayout.VERTICAL);
		// Width 0 with weight 1 lets the list take whatever row width the left column leaves.
		crossSellingLayout.setLayoutParams(new TableLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		crossSellingLayout.setOrientation(LinearLayout.VERTICAL);
		crossSellingLayout.addView(getCrossSellingList());
	
		// When present, the left banner column is added first, so it sits left of the list.
		if(leftBanners != null){
			bodyTable.addView(getLeftSideBannerView());
		}
		bodyTable.addView(crossSellingLayout);
		root.addView(bodyTable);
		
		this.addView(root);
		
		return this;
	}
	
	public final View getView() {
		// One of the Configuration.ORIENTATION_* values; it selects both the stored page and the
		// request URL.
		int orientation = context.getResources().getConfiguration().orientation;
		if(BannerConfig.loader != null){
			BannerLoader loader = BannerConfig.loader;
			int stage = Tracker.stage;
			RemoteBannerLoader remoteLoader = loader.remoteStore;
			// A slot of -1 counts as not ready.
			int slot = StorageUtil.getBannerSlot(remoteLoader.context);
			// remote banners are used only once the data of the current slot has been parsed
			boolean isReady;
			// The parse flag is stored per slot in the "banner_pref" preferences; for slot 2 the
			// key is "ParseStatus_2", and only the value 1 counts as parsed.
			if(slot != -1 && remoteLoader.context.getSharedPreferences("banner_pref", Context.MODE_PRIVATE).getInt("ParseStatus_" + slot, 0) == 1){
				isReady = true;
			}else{
				isReady = false;
			}
			StringBuilder readyBuilder = new StringBuilder();
			readyBuilder.append("isReady: ");
			readyBuilder.append(isReady);
			readyBuilder.append(", slot: ");
			readyBuilder.append(slot);
			
			BannerGroup currentPage;
			if(!isReady){
				currentPage = null;
			}else{
				StringBuilder pageBuilder = new StringBuilder();
				pageBuilder.append("Remote - getBannerPage - pageId: ");
				pageBuilder.append(stage);
				pageBuilder.append(", orientation: ");
				pageBuilder.append(orientation);
				// Looks up the REMOTE page stored for this stage and orientation.
				BannerList remotePage = remoteLoader.bannerDatabase.findPage(BannerSource.REMOTE, stage, orientation);
				if(remotePage == null){
					Log.e("BannerSystem", "Remote - getBannerPage - orientation: " + orientation + ", page" + stage + " is null");
					currentPage = null;
				}else{
					// Old banners are recycled before a fresh group replaces currentPage; an empty
					// page still leaves that empty group in the loader while the local page is
					// used.
					remoteLoader.recycleBanners();
					remoteLoader.currentPage = new BannerGroup(remoteLoader.context, orientation);
					List<Banner> remoteBanners = remotePage.banners;
					if(remoteBanners.size() == 0){
						currentPage = null;
					}else{
						// An order of 0 gives one column. Any other value splits banners by
						// banner.leftSide: 1 goes left and every other value goes right. Banners
						// whose location is not REMOTE are dropped in both cases.
						if(remotePage.order == 0){
							List<BannerItem> items = new ArrayList<BannerItem>();
							for(Banner banner : remoteBanners){
								if(banner.location == BannerLocation.REMOTE){
									StringBuilder builder = new StringBuilder();
									builder.append("Remote - getBannerPage - ");
									builder.append(stage);
									builder.append(":");
									builder.append(banner.toString());
									// Each kept banner is converted in input order, so list order
									// follows the stored page.
									items.add(remoteLoader.convertBanner(banner));
								}
							}
							remoteLoader.currentPage.banners = items;
							remoteLoader.currentPage.format = LayoutFormat.FORMAT_ONE_COLUMN;
						}else{
							// Example: REMOTE banners with leftSide 1, 0, 1, 2 put the first and
							// third on the left and the second and fourth on the right.
							List<BannerItem> leftColumn = new ArrayList<BannerItem>();
							List<BannerItem> rightColumn = new ArrayList<BannerItem>();
							for(Banner banner : remoteBanners){
								if(banner.location == BannerLocation.REMOTE){
									if(banner.leftSide == 1){
										StringBuilder builder = new StringBuilder();
										builder.append("Remote - [left] getBannerPage - ");
										builder.append(stage);
										builder.append(":");
										builder.append(banner.toString());
										leftColumn.add(remoteLoader.convertBanner(banner));
										continue;
									}
									StringBuilder builder = new StringBuilder();
									builder.append("Remote - [right] getBannerPage - ");
									builder.append(stage);
									builder.append(":");
									builder.append(banner.toString());
									rightColumn.add(remoteLoader.convertBanner(banner));
								}
							}
							// first holds the left column and second the right; the two-column
							// branch below reads them as leftBanners and crossSellingBanners.
							remoteLoader.currentPage.pairsByColumn = new Pair<List<BannerItem>, List<BannerItem>>(leftColumn, rightColumn);
							remoteLoader.currentPage.format = LayoutFormat.FORMAT_TWO_COLUMN;
						}
						currentPage = remoteLoader.currentPage;
					}
				}
			}
			
			// Stays empty for any stage other than 1, 2, 7 or 8, and then no request is sent; the
			// host comes from a system property, with a default when it is unset.
			String urlPath = "";
			if(orientation == Configuration.ORIENTATION_PORTRAIT){
				switch(stage) {
				case 1:
					urlPath = System.getProperty("quarador.server", "http://m.banner-host.example") + "/TW_WAP/ldp/LDP.html?id=26336";
					break;
				case 2:
					urlPath = System.getProperty("quarador.server", "http://m.banner-host.example") + "/TW_WAP/ldp/LDP.html?id=25811";
					break;
				case 7:
					urlPath = System.getProperty("quarador.server", "http://m.banner-host.example") + "/TW_WAP/ldp/LDP.html?id=25811";
					break;
				case 8:
					urlPath = System.getProperty("quarador.server", "http://www.banner-partner.example") + "/TW_WAP/ldp/LDP.html?id=25813";
					break;
				default:
					break;
				}
			}else{
				switch(stage) {
				case 1:
					urlPath = System.getProperty("quarador.server", "http://m.banner-host.example") + "/TW_WAP/ldp/LDP.html?id=26336";
					break;
				case 2:
					urlPath = System.getProperty("quarador.server", "http://m.banner-host.example") + "/TW_WAP/ldp/LDP.html?id=26773";
					break;
				case 7:
					urlPath = System.getProperty("quarador.server", "http://m.banner-host.example") + "/TW_WAP/ldp/LDP.html?id=26773";
					break;
				case 8:
					urlPath = System.getProperty("quarador.server", "http://www.banner-partner.example") + "/TW_WAP/ldp/LDP.html?id=25813";
					break;
				default:
					break;
				}
			}
	    	if(!TextUtils.isEmpty(urlPath)){
				// Appends the package name, the device id and the stage as pageId to the query
				// string the base URL already starts.
				StringBuilder builder = new StringBuilder();
				builder.append(urlPath);
				builder.append("&packageName=");
				builder.append(Tracker.packageName);
				builder.append("&deviceId=");
				builder.append(Tracker.deviceId);
				builder.append("&pageId=");
				builder.append(stage);
				urlPath = builder.toString();
				
				// Each call replaces loader.fetchTask. Nothing below waits on this request; the
				// page is picked from data already stored.
				loader.fetchTask = new BannerRequestTask(loader, (byte) 0);
				loader.fetchTask.execute(new String[]{urlPath});
	    	}
	    	
			// fall back to the locally stored page when no remote page is available
			if(currentPage == null){
				// The local store serves the same stage and orientation when no usable remote page
				// was built.
				currentPage = loader.localStore.getBannerPage(stage, orientation);
			}
			
			format = currentPage.format;
			// One column: the page's banners fill the list, and leftBanners is cleared so no stale
			// left column remains.
			if(format == LayoutFormat.FORMAT_ONE_COLUMN){
				this.crossSellingBanners = currentPage.banners;
				this.leftBanners = null;
				return this.getView_FORMAT_ONE_COLUMN();
			}
			if(format == LayoutFormat.FORMAT_TWO_COLUMN){
				Pair<List<BannerItem>, List<BannerItem>> tempPairs = currentPage.pairsByColumn;
				// A page whose slot is 1, or one with no column pair, yields null for both lists,
				// so no left column is added.
				this.leftBanners = (currentPage.slot == 1) ? null : (tempPairs == null) ? null : tempPairs.first;
				this.crossSellingBanners = (currentPage.slot == 1) ? null : (tempPairs == null) ? null : tempPairs.second;
				return this.getView_FORMAT_TWO_COLUMN();
			}
		}
		// Reached with no loader configured, or when the chosen format is neither known value; it
		// uses the fields as they stand, which start null.
		return this.getView_FORMAT_ONE_COLUMN();
	}
	
}
