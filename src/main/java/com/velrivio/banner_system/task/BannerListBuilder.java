/*
 * Produces a JSON string describing two sets of banner pages, choosing randomly among a fixed list
 * of entries and always excluding the app's own package. buildBannerListJson calls the page
 * builders in a fixed order. Each builder asks filterBanners for a shuffled list of one banner
 * type and writes the chosen entries with bannerToJson. The shownPackageNames set is filled only
 * by the landscape more page, whose big banners are then kept out of that page's middle list. Each
 * builder filters afresh, so one entry can appear on several pages.
 */
package com.velrivio.banner_system.task;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BannerListBuilder {
	
	/**
	 * Source entries, filtered by type on every page build; the list itself is only read.
	 */
	private List<BannerEntry> banners;
	
	/**
	 * Entries with this package name are never emitted.
	 */
	private String ownPackageName;
	
	private Random random;
	
	/**
	 * Package names already placed on the current page; filterBanners skips them.
	 */
	private Set<String> shownPackageNames;
	
	public BannerListBuilder(List<BannerEntry> banners, String ownPackageName) {
		this.banners = banners;
		this.ownPackageName = ownPackageName;
		this.random = new Random();
		this.shownPackageNames = new HashSet<String>();
	}
	
	/**
	 * shownPackageNames is cleared at the start of every call and again at the start of the
	 * landscape more page, so earlier pages are never filtered by a previous call's big banners.
	 */
	public final String buildBannerListJson() {
		this.shownPackageNames.clear();
		
		JSONObject root = new JSONObject();
		JSONArray bannerPages = new JSONArray();
		
		JSONArray page1 = new JSONArray();
		// Both sets use the same page order: loading, cross-selling, page 7, more page; set 1
		// passes format 1 and set 2 passes 2.
		page1.put(buildLoadingPageJson());
		page1.put(buildCrossSellingPageJson(1));
		page1.put(buildPortraitPage7Json());
		page1.put(buildMorePageJson(1));
		
		JSONArray page2 = new JSONArray();
		page2.put(buildLoadingPageJson());
		page2.put(buildCrossSellingPageJson(2));
		page2.put(buildPortraitPage7Json());
		page2.put(buildMorePageJson(2));
		
		bannerPages.put(page1);
		bannerPages.put(page2);
		
		try {
			// The result is stored under the key "pageLayout".
			root.accumulate("pageLayout", bannerPages);
		} catch (JSONException e) {
			Log.e("BannerSystem", "getBannerList - JSONException: " + e.getMessage());
		}
		
		StringBuilder builder = new StringBuilder();
		builder.append("LocalBannerList: ");
		builder.append(root.toString());
		return root.toString();
	}

	// banners of the given type, excluding this app and packages already shown, in random order
	private List<BannerEntry> filterBanners(String bannerType) {
		List<BannerEntry> results = new ArrayList<BannerEntry>();
		for (BannerEntry banner : this.banners) {
			String otherPackageName = banner.packageName;
			if (banner.bannerType.equals(bannerType)) {
				// The size check only short-circuits; contains on an empty set is false anyway.
				// Example: own package a.b, shown {c.d}, entries a.b, c.d and e.f yield only e.f.
				if ((!otherPackageName.equals(this.ownPackageName))
						&& ((this.shownPackageNames.size() <= 0) || (!this.shownPackageNames
								.contains(otherPackageName)))) {
					results.add(banner);
				}
			}
		}
		// Collections.shuffle uses its own default randomness, not this.random, so taking the
		// first n items gives a random subset.
		Collections.shuffle(results);
		return results;
	}
	
	private static JSONObject bannerToJson(BannerEntry banner) {
		// If a put fails, the error is logged and the object is returned with the fields written
		// so far.
		JSONObject bannerObject = new JSONObject();
		try {
			bannerObject.put("bannerType", banner.bannerType);
			bannerObject.put("localPath", banner.localPath);
			bannerObject.put("packageName", banner.packageName);
			bannerObject.put("targetLink", banner.targetLink);
		} catch (JSONException e) {
			Log.e("BannerSystem", "genBannerObject - JSONException: " + e.getMessage());
		}
		return bannerObject;
	}

	private JSONObject buildLoadingPageJson() {
		JSONObject page1 = new JSONObject();
		try {
			page1.put("bannerType", "00");
			page1.put("layoutType", "top banner");
			page1.put("pageId", 1);
			page1.put("pageName", "loadingPage");

			// Needs at least one qualifying small entry: Random.nextInt(0) throws
			// IllegalArgumentException, which the JSONException handler does not catch.
			List<BannerEntry> normalBanners = filterBanners("small");
			BannerEntry loadingPageBanner = (BannerEntry) normalBanners
					.get(this.random.nextInt(normalBanners.size()));

			JSONArray bannerItemList = new JSONArray();
			bannerItemList.put(bannerToJson(loadingPageBanner));

			// bannerInfoList is an array of groups, each an array of banners; this page has one
			// group.
			JSONArray bannerInfoList = new JSONArray();
			bannerInfoList.put(bannerItemList);
			page1.accumulate("bannerInfoList", bannerInfoList);
		} catch (JSONException e) {
			Log.e("BannerSystem", "genPage1 - JSONException: " + e.getMessage());
		}
		return page1;
	}

	private JSONObject buildCrossSellingPageJson(int format) {
		JSONObject page2 = new JSONObject();
		try {
			page2.put("bannerType", "00");
			page2.put("layoutType", "P_Fullpage");
			page2.put("pageId", 2);
			page2.put("pageName", "crossSelling");

			JSONArray bannerItemList = new JSONArray();
			// Format 1 writes one random full banner; any other value writes the first three
			// shuffled middle banners, so with five middle entries three appear and with two, both
			// appear.
			if (format == 1) {
				List<BannerEntry> cornerBanners = filterBanners("full");
				bannerItemList
						.put(bannerToJson((BannerEntry) cornerBanners
								.get(this.random.nextInt(cornerBanners.size()))));
			} else {
				List<BannerEntry> crossSellingBanners = filterBanners("middle");
				int size = crossSellingBanners.size();
				for (int i = 0; (i < size) && (i < 3); i++) {
					bannerItemList.put(bannerToJson((BannerEntry) crossSellingBanners.get(i)));
				}
			}
			JSONArray bannerInfoList = new JSONArray();
			bannerInfoList.put(bannerItemList);
			page2.accumulate("bannerInfoList", bannerInfoList);
		} catch (JSONException e) {
			Log.e("BannerSystem", "genPage2 - JSONException: " + e.getMessage());
		}
		return page2;
	}

	private JSONObject buildPortraitPage7Json() {
		JSONObject page7 = new JSONObject();
		try {
			page7.put("bannerType", "00");
			page7.put("layoutType", "P_Fullpage");
			page7.put("pageId", 7);
			page7.put("pageName", "crossSelling");

			// One random full banner; as on the loading page, at least one qualifying full entry
			// is required.
			List<BannerEntry> fullBanners = filterBanners("full");

			JSONArray bannerItemList = new JSONArray();
			bannerItemList.put(bannerToJson((BannerEntry) fullBanners.get(this.random
					.nextInt(fullBanners.size()))));

			JSONArray bannerInfoList = new JSONArray();
			bannerInfoList.put(bannerItemList);
			page7.accumulate("bannerInfoList", bannerInfoList);
		} catch (JSONException e) {
			Log.e("BannerSystem", "genPage8Portrait - JSONException: " + e.getMessage());
		}
		return page7;
	}

	private JSONObject buildMorePageJson(int format) {
		// Format 1 selects the portrait more page; any other value selects the landscape one.
		if(format == 1){
			return buildMorePortraitPageJson();
		}else{
			return buildMoreLandscapePageJson();
		}
	}
	
	private JSONObject buildMorePortraitPageJson(){
		JSONObject page = new JSONObject();
		try {
			page.put("bannerType", "00");
			page.put("layoutType", "P_list all");
			page.put("pageId", 8);
			page.put("pageName", "morepage");

			JSONArray bannerItemList = new JSONArray();

			List<BannerEntry> middleBanners = filterBanners("middle");
			int size = middleBanners.size();
			// Up to six distinct middle banners, since each index of the shuffled list is taken
			// once.
			for (int i = 0; (i < size) && (i < 6); i++) {
				bannerItemList.put(bannerToJson((BannerEntry) middleBanners.get(i)));
			}
			JSONArray bannerInfoList = new JSONArray();
			bannerInfoList.put(bannerItemList);
			page.accumulate("bannerInfoList", bannerInfoList);
		} catch (JSONException e) {
			Log.e("BannerSystem", "genPage8Portrait - JSONException: " + e.getMessage());
		}
		return page;
	}
	
	private JSONObject buildMoreLandscapePageJson() {
		JSONObject page = new JSONObject();
		// Cleared first so only the big banners placed on this page are excluded from its middle
		// list.
		this.shownPackageNames.clear();
		try {
			page.put("bannerType", "00");
			page.put("layoutType", "P_list all");
			page.put("pageId", 8);
			page.put("pageName", "morepage");

			JSONArray bigBannerList = new JSONArray();

			List<BannerEntry> bigBanners = filterBanners("big");
			int size = bigBanners.size();
			// Up to two big banners; recording their packages keeps them out of the middle filter
			// below. Example: big picks from p1 and p2, so middle entries from p1 or p2 are
			// skipped.
			for (int i = 0; (i < size) && (i < 2); i++) {
				BannerEntry bigBanner = (BannerEntry) bigBanners.get(i);
				bigBannerList.put(bannerToJson(bigBanner));
				this.shownPackageNames.add(bigBanner.packageName);
			}

			JSONArray middleBannerList = new JSONArray();
			List<BannerEntry> middleBanners = filterBanners("middle");
			int count = middleBanners.size();
			// Up to five middle banners from packages not already shown as big banners.
			for (int i = 0; (i < count) && (i < 5); i++) {
				middleBannerList.put(bannerToJson((BannerEntry) middleBanners.get(i)));
			}

			JSONArray bannerInfoList = new JSONArray();
			// Two groups, big banners first and middle banners second, so readers can tell them
			// apart by position.
			bannerInfoList.put(bigBannerList);
			bannerInfoList.put(middleBannerList);
			page.accumulate("bannerInfoList", bannerInfoList);
		} catch (JSONException e) {
			Log.e("BannerSystem", "genPage8Landscape - JSONException: " + e.getMessage());
		}
		return page;
	}
}
