/*
 * Turns the banner list bundled in the app's assets into stored pages, and later builds
 * displayable pages from them. Construction runs the whole import: BannerListParser reads the
 * asset list, BannerListBuilder turns it into a page-layout JSON string carrying this app's
 * package name, and parseBannerList writes one LOCAL BannerList per page through PageRepository.
 * getBannerPage then reads one page back, decodes each banner's asset image into a BannerItem and
 * keeps the result in currentPage. recycleBanners frees that page before the next one is built, so
 * only one page's bitmaps are held at a time.
 */
package com.velrivio.banner_system.task;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.Pair;

import com.velrivio.banner_system.layout.BannerGroup;
import com.velrivio.banner_system.layout.BannerItem;
import com.velrivio.banner_system.layout.ImageSource;
import com.velrivio.banner_system.layout.LayoutFormat;
import com.velrivio.banner_system.model.Banner;
import com.velrivio.banner_system.model.BannerList;
import com.velrivio.banner_system.model.BannerLocation;
import com.velrivio.banner_system.model.BannerSource;
import com.velrivio.banner_system.storage.sqlite.PageRepository;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LocalBannerLoader {
    /**
     * Package-visible because BannerListParser reads assets through it.
     */
    Context context;
    private PageRepository bannerDatabase;
    /**
     * The page last returned by getBannerPage; it owns the decoded bitmaps until recycleBanners
     * releases them.
     */
    private BannerGroup currentPage;
    private String packageName;

    public LocalBannerLoader(Context context) {
        // The context is set before BannerListParser runs, because the parser reads it back
        // through this loader.
        this.context = context;
        bannerDatabase = new PageRepository(context);
        packageName = context.getPackageName();
        new StringBuilder("packageName: ").append(packageName);
        BannerListParser parser = new BannerListParser(this);
        List<BannerEntry> banners = parser.banners;
        BannerListBuilder builder = new BannerListBuilder(banners, packageName);
        // All parsing and database writes finish here, synchronously, before the constructor
        // returns.
        parseBannerList(builder.buildBannerListJson());
    }

    /**
     * Looks up the LOCAL page stored under pageId and orientation and returns it as a BannerGroup,
     * or null when none is stored. The returned group stays owned by this loader, and the next
     * call recycles its bitmaps.
     */
    public final BannerGroup getBannerPage(int pageId, int orientation) {
        new StringBuilder("LocalBanner - getBannerPage - pageId: ").append(pageId).append(", orientation: ")
                .append(orientation);
        BannerList bannerPage = bannerDatabase.findPage(BannerSource.LOCAL, pageId, orientation);

        if (bannerPage == null) {
            Log.e("BannerSystem", "Local - getBannerPage - orientation: " + orientation + ", page" + pageId
                    + " is null");
            return null;
        }

        // The previous page's bitmaps are recycled first, so a caller must stop using a group once
        // it asks for another.
        recycleBanners();
        currentPage = new BannerGroup(context, orientation);

        List<Banner> banners = bannerPage.banners;
        // order holds the LayoutFormat ordinal written by parseBannerList; 0 builds a single list,
        // and any other value splits the banners into two columns.
        if (bannerPage.order == 0) {
            List<BannerItem> items = new ArrayList<>();
            for (Banner banner : banners) {
                // Only banners marked LOCAL are shown; parseBannerList creates every local banner
                // with that location.
                if (banner.location == BannerLocation.LOCAL) {
                    new StringBuilder("Local - getBannerPage - ").append(pageId).append(":")
                            .append(banner.toString());
                    items.add(convertBanner(banner));
                }
            }
            currentPage.banners = items;
            currentPage.format = LayoutFormat.FORMAT_ONE_COLUMN;
        } else {
            List<BannerItem> leftItems = new ArrayList<>();
            List<BannerItem> rightItems = new ArrayList<>();
            for (Banner banner : banners) {
                if (banner.location == BannerLocation.LOCAL) {
                    // leftSide 1 marks the first column of the stored layout; 0 or any other value
                    // goes to the right column.
                    if (banner.leftSide == 1) {
                        new StringBuilder("Local - [Left] getBannerPage - ").append(pageId).append(":")
                                .append(banner.toString());
                        leftItems.add(convertBanner(banner));
                    } else {
                        new StringBuilder("Local - [Right] getBannerPage - ").append(pageId).append(":")
                                .append(banner.toString());
                        rightItems.add(convertBanner(banner));
                    }
                }
            }
            Pair<List<BannerItem>, List<BannerItem>> columnPair = new Pair<>(leftItems, rightItems);
            currentPage.pairsByColumn = columnPair;
            currentPage.format = LayoutFormat.FORMAT_TWO_COLUMN;
        }

        return currentPage;
    }

    /**
     * Releases the bitmaps of currentPage in both the single list and the two-column pair, empties
     * those lists and drops the page. With no current page it does nothing, so a second call is
     * harmless because currentPage is already null.
     */
    public final void recycleBanners() {
        if (currentPage != null) {
            List<BannerItem> items = currentPage.banners;
            int i;
            int j;

            if (items != null) {
                for (i = 0, j = items.size(); i < j; i++) {
                    BannerItem item = items.get(i);
                    // The isRecycled check skips bitmaps already freed, and clearing the field
                    // leaves no reference to a recycled bitmap.
                    if (item.image != null && !item.image.isRecycled()) {
                        new StringBuilder("Local - recycleBanners - bannerId: ").append(item.order)
                                .append(" recycled!");
                        item.image.recycle();
                        item.image = null;
                    }
                }

                currentPage.banners.clear();
                currentPage.banners = null;
            }

            Pair<List<BannerItem>, List<BannerItem>> columnPair = currentPage.pairsByColumn;
            if (columnPair != null) {
                List<BannerItem> leftAds = columnPair.first;
                if (leftAds != null) {
                    for (i = 0, j = leftAds.size(); i < j; i++) {
                        BannerItem ad = leftAds.get(i);
                        if (ad.image != null && !ad.image.isRecycled()) {
                            new StringBuilder("Local - recycleBanners - leftItems - bannerId: ").append(ad.order)
                                    .append(" recycled!");
                            ad.image.recycle();
                            ad.image = null;
                        }
                    }
                }

                List<BannerItem> rightAds = columnPair.second;
                if (rightAds != null) {
                    for (i = 0, j = rightAds.size(); i < j; i++) {
                        BannerItem ad = rightAds.get(i);
                        if (ad.image != null && !ad.image.isRecycled()) {
                            new StringBuilder("Local - recycleBanners - rightItems - bannerId: ").append(ad.order)
                                    .append(" recycled!");
                            ad.image.recycle();
                            ad.image = null;
                        }
                    }
                }

                if (leftAds != null)
                    leftAds.clear();
                if (rightAds != null)
                    rightAds.clear();
                currentPage.pairsByColumn = null;
            }

            currentPage = null;
            // A collection is only requested, after every reference to the page's bitmaps has been
            // dropped.
            System.gc();
        }
    }

    /**
     * Builds a BannerItem for one stored banner and decodes its image from assets under banners/
     * on every call. For local banners, bannerId receives order, which createBannerInfo sets to
     * -1.
     */
    private BannerItem convertBanner(Banner banner) {
        BannerItem item = new BannerItem();
        item.title = banner.type;
        item.url = banner.targetLink;
        item.bannerId = banner.order;
        item.image = loadAssetBitmap("banners/" + banner.localPath);
        // Maps by position: the ImageSource constant at the same ordinal as the banner's
        // BannerLocation is used, so both enums must keep matching orders.
        item.source = ImageSource.values()[banner.location.ordinal()];
        return item;
    }

    /**
     * Walks pageLayout, an array of arrays of page objects, and saves one BannerList per page. The
     * slot is the outer index plus one: for [[a, b], [c]], pages a and b get slot 1 and c gets
     * slot 2.
     */
    private void parseBannerList(String jsonFileContent) {
        List<Banner> banners = new ArrayList<>();
        JSONObject object;
        try {
            object = new JSONObject(jsonFileContent);
            JSONArray pageLayout = object.getJSONArray("pageLayout");

            JSONArray array;
            JSONObject page;
            String bannerType;
            String layoutType;
            int pageId;
            String pageName;
            JSONArray bannerInfoList;
            int bannerInfoListLength;
            LayoutFormat format;
            int slot;
            int orderIndex;
            for (int i = 0, j = pageLayout.length(); i < j; i++) {
                array = pageLayout.getJSONArray(i);
                for (int k = 0, l = array.length(); k < l; ++k) {
                    page = array.getJSONObject(k);
                    bannerType = page.getString("bannerType");
                    layoutType = page.getString("layoutType");
                    pageId = page.getInt("pageId");
                    pageName = page.getString("pageName");
                    // The number of inner arrays chooses the layout: 1 means one column, 2 means
                    // two columns, and any other count keeps one column with no banners.
                    bannerInfoList = page.getJSONArray("bannerInfoList");
                    bannerInfoListLength = bannerInfoList.length();
                    // The same list is reused for every page, so it is emptied before this page's
                    // banners are added.
                    banners.clear();
                    format = LayoutFormat.FORMAT_ONE_COLUMN;
                    if (bannerInfoListLength == 1) {
                        parseOneColumn(bannerInfoList, banners);
                    } else if (bannerInfoListLength == 2) {
                        format = LayoutFormat.FORMAT_TWO_COLUMN;
                        parseTwoColumn(bannerInfoList, banners);
                    }
                    slot = i + 1;
                    orderIndex = format.ordinal();
                    BannerList bannerList = new BannerList();
                    bannerList.slot = slot;
                    // BannerList stores pageId in count, bannerType in title, layoutType in url
                    // and pageName in version.
                    bannerList.count = pageId;
                    bannerList.title = bannerType;
                    bannerList.url = layoutType;
                    bannerList.version = pageName;
                    bannerList.order = orderIndex;
                    bannerList.banners = banners;
                    bannerList.source = BannerSource.LOCAL;
                    bannerDatabase.savePage(bannerList);
                }
            }
        } catch (JSONException ex) {
            // A JSONException ends the whole walk, and pages saved before the failing one stay in
            // the database.
            Log.e("BannerSystem", "LocalBanner - parseBannerList - JSONException: " + ex.getMessage());
        }

    }

    /**
     * Reads only the first inner array and adds each banner with leftSide 0; a bad entry stops the
     * loop but keeps the banners added before it.
     */
    private static void parseOneColumn(JSONArray bannerInfoList, List<Banner> banners) {
        try {
            JSONArray infos = bannerInfoList.getJSONArray(0);
            for (int i = 0, j = infos.length(); i < j; ++i) {
                JSONObject bannerInfo = infos.getJSONObject(i);
                Banner banner = createBannerInfo(bannerInfo.getString("bannerType"),
                        bannerInfo.getString("targetLink"), bannerInfo.getString("localPath"),
                        bannerInfo.getString("packageName"), 0);
                banners.add(banner);
            }
        } catch (JSONException ex) {
            Log.e("BannerSystem", "parseOneColumn - JSONException: " + ex.getMessage());
        }

    }

    /**
     * Reads exactly two inner arrays: index 0 becomes the left column (leftSide 1) and index 1 the
     * right (leftSide 0). A JSONException breaks out of both loops, so a bad left entry also drops
     * the whole right column.
     */
    private static void parseTwoColumn(JSONArray bannerInfoList, List<Banner> banners) {
        JSONException ex;
        int i;
        for (i = 0; i < 2; ++i) {
            try {
                JSONArray infos = bannerInfoList.getJSONArray(i);
                int leftSide = i == 0 ? 1 : 0;
                for (int j = 0; j < infos.length(); j++) {
                    JSONObject bannerInfo = infos.getJSONObject(j);
                    Banner banner = createBannerInfo(bannerInfo.getString("bannerType"),
                            bannerInfo.getString("targetLink"), bannerInfo.getString("localPath"),
                            bannerInfo.getString("packageName"), leftSide);
                    banners.add(banner);
                }
            } catch (JSONException caught) {
                ex = caught;
                Log.e("BannerSystem", "parseTwoColumn - JSONException: " + ex.getMessage());
                break;
            }
        }
    }

    /**
     * Local banners get order -1, bannerId 0, location LOCAL and localExists 1. localPath is the
     * path under banners/ that convertBanner decodes.
     */
    private static Banner createBannerInfo(String bannerType, String targetLink, String localPath, String packageName,
                                           int leftSide) {
        Banner banner = new Banner();
        banner.type = bannerType;
        banner.bannerId = 0;
        banner.filePath = "";
        banner.targetLink = targetLink;
        banner.packageName = packageName;
        banner.order = -1;
        banner.location = BannerLocation.LOCAL;
        banner.localPath = localPath;
        banner.localExists = 1;
        banner.leftSide = leftSide;
        return banner;
    }

    /**
     * Opens the asset and decodes it as a bitmap. A failed open is only logged, and the stream is
     * closed only when it was opened. The result is null whenever BitmapFactory cannot decode.
     */
    private Bitmap loadAssetBitmap(String fileName) {
        AssetManager manager = context.getAssets();
        InputStream inputStream = null;

        try {
            inputStream = manager.open(fileName);
        } catch (IOException ex) {
            Log.e("BannerSystem", "getBitmapFromAsset - IOException: " + ex.getMessage());
        }

        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException ex) {
                Log.e("BannerSystem", "getBitmapFromAsset - IOException: " + ex.getMessage());
            }
        }
        return bitmap;
    }
}
