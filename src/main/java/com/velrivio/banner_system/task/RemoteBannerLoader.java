/*
 * Builds REMOTE banner pages from a JSON string, and later decodes their images from external
 * storage for display. parseRemoteBannerList resets the shared pendingFiles and pageInfos and
 * fills them page by page. It then cancels any pending or running download and starts
 * DownloadImageTask on the collected paths. saveDownloadedPages reads the same two collections, so
 * they describe only the latest parse. On the display side, convertBanner builds a BannerItem with
 * a downsampled bitmap, and recycleBanners frees the bitmaps held through currentPage.
 */
package com.velrivio.banner_system.task;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Pair;
import android.view.Display;

import com.velrivio.banner_system.layout.BannerGroup;
import com.velrivio.banner_system.layout.BannerItem;
import com.velrivio.banner_system.layout.ImageSource;
import com.velrivio.banner_system.layout.LayoutFormat;
import com.velrivio.banner_system.model.Banner;
import com.velrivio.banner_system.model.BannerList;
import com.velrivio.banner_system.model.BannerSource;
import com.velrivio.banner_system.storage.sqlite.PageRepository;
import com.velrivio.banner_system.util.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses page layouts received as JSON and downloads their images into the .velrivio folder of
 * external storage. The pages are stored under BannerSource.REMOTE only once every image is
 * present.
 */
public final class RemoteBannerLoader {
    public Context context;
    public PageRepository bannerDatabase;
    /**
     * At most one download is tracked; each parse cancels the previous one and replaces it.
     */
    private AsyncTask<String, Integer, Integer> downloadTask;
    public BannerGroup currentPage;
    /**
     * Read by saveDownloadedPages, which pairs it with 1 - slot, so the two slots in use are 0 and
     * 1.
     */
    public int bannerSlot;
    /**
     * Static, so the version string from the latest parse is shared by every instance.
     */
    private static String versionControl;
    /**
     * Overwritten by each constructor call, so all instances see the package of the last context
     * given.
     */
    public static String packageName;
    /**
     * Name of this app's banner setting file on the banner server: the package name plus ".json".
     */
    public static String settingFileName;
    /**
     * A set, so an image path listed by several banners is downloaded and checked only once.
     */
    Set<String> pendingFiles;
    /**
     * Parsed pages held in memory until saveDownloadedPages writes them.
     */
    List<BannerList> pageInfos;

    // Once every pending image exists locally, stores the parsed pages and switches the active slot.
    static void saveDownloadedPages(RemoteBannerLoader loader) {
        // Matches by the last "/" segment of each path, e.g. img/ads/a.png is looked up as
        // .velrivio/a.png. With no pending files, the pages are saved at once.
        for (String file : loader.pendingFiles) {
            String dirPath = StorageUtil.getExternalDir() + File.separator + ".velrivio" + File.separator;
            String[] parts = file.split("/");
            String fileName = parts[parts.length - 1];
            if (!new File(dirPath + fileName).exists()) {
                // One missing file returns without saving anything, and the pages remain only in
                // pageInfos until a later call finds every file.
                return;
            }
        }
        loader.pageInfos.size();
        for (BannerList bannerList : loader.pageInfos) {
            loader.bannerDatabase.savePage(bannerList);
        }
        // Marks the current slot as parsed and resets the other one. With bannerSlot 1, BannerSlot
        // becomes 1, ParseStatus_1 becomes 1, ParseStatus_0 becomes 0 and BannerList_0 becomes
        // empty. commit writes these synchronously and together.
        Context context = loader.context;
        int slot = loader.bannerSlot;
        String statusKey = "ParseStatus_" + slot;
        String otherStatusKey = "ParseStatus_" + (1 - slot);
        String otherListKey = "BannerList_" + (1 - slot);
        SharedPreferences.Editor editor = context.getSharedPreferences("banner_pref", Context.MODE_PRIVATE).edit();
        editor.putInt("BannerSlot", slot);
        editor.putInt(statusKey, 1);
        editor.putInt(otherStatusKey, 0);
        editor.putString(otherListKey, "");
        editor.commit();
    }

    /**
     * convertBanner later casts this context to Activity, so display use needs an Activity here.
     * The .velrivio folder under external storage is created when absent.
     */
    public RemoteBannerLoader(Context context) {
        new StringBuilder("RemoteBanner - context: ").append(context);
        this.context = context;
        packageName = context.getPackageName();
        settingFileName = packageName + ".json";
        new StringBuilder("packageName: ").append(packageName);
        bannerDatabase = new PageRepository(context);
        pendingFiles = new HashSet<>();
        pageInfos = new ArrayList<>();

        String filePath = StorageUtil.getExternalDir() + File.separator + ".velrivio" + File.separator;
        File file = new File(filePath);
        if (!file.exists())
            file.mkdirs();
    }

    /**
     * Follows the same release steps as the local loader: it frees the bitmaps of currentPage in
     * both its single list and its column pair, empties the lists and drops the page. Nothing
     * happens when no page is current.
     */
    public final void recycleBanners() {
        if (currentPage != null) {
            List<BannerItem> banners = currentPage.banners;
            int i;
            int j;

            if (banners != null) {
                for (i = 0, j = banners.size(); i < j; i++) {
                    BannerItem item = banners.get(i);
                    // Skips bitmaps already recycled, and clears each field so no item keeps a
                    // recycled bitmap.
                    if (item.image != null && !item.image.isRecycled()) {
                        new StringBuilder("Remote - recycleBanners - bannerId: ").append(item.order)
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
                List<BannerItem> leftItems = columnPair.first;
                if (leftItems != null) {
                    for (i = 0, j = leftItems.size(); i < j; i++) {
                        BannerItem item = leftItems.get(i);
                        if (item.image != null && !item.image.isRecycled()) {
                            new StringBuilder("Remote - recycleBanners - leftItems - bannerId: ").append(item.order)
                                    .append(" recycled!");
                            item.image.recycle();
                            item.image = null;
                        }
                    }
                }

                List<BannerItem> rightItems = columnPair.second;
                if (rightItems != null) {
                    for (i = 0, j = rightItems.size(); i < j; i++) {
                        BannerItem item = rightItems.get(i);
                        if (item.image != null && !item.image.isRecycled()) {
                            new StringBuilder("Remote - recycleBanners - rightItems - bannerId: ").append(item.order)
                                    .append(" recycled!");
                            item.image.recycle();
                            item.image = null;
                        }
                    }
                }

                if (leftItems != null)
                    leftItems.clear();
                if (rightItems != null)
                    rightItems.clear();
                currentPage.pairsByColumn = null;
            }

            currentPage = null;
            // A collection is only requested, after every reference to the bitmaps has been
            // dropped.
            System.gc();
        }
    }

    /**
     * The field mapping differs from the stored names: item.order takes the banner's bannerId,
     * item.bannerId takes its sortOrder, and item.filePath takes its packageName.
     */
    public final BannerItem convertBanner(Banner banner) {
        BannerItem item = new BannerItem();
        item.title = banner.type;
        item.order = banner.bannerId;
        item.url = banner.targetLink;
        item.filePath = banner.packageName;
        item.bannerId = banner.order;

        Context context = this.context;
        String localPath = banner.localPath;
        String filePath = StorageUtil.getExternalDir() + File.separator + ".velrivio" + File.separator;
        String finalPath = filePath + localPath;
        // Throws ClassCastException unless the loader was built with an Activity context.
        Activity mActivity = (Activity) context;
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        float destWidth = display.getWidth();
        float destHeight = display.getHeight();
        new StringBuilder("getBitmapFromLocal - destWidth: ").append(destWidth).append(", destHeight: ").append(destHeight);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image's width and height into options; no pixels are
        // decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(finalPath, options);
        float srcWidth = options.outWidth;
        float srcHeight = options.outHeight;
        int inSampleSize = 1;
        new StringBuilder("getBitmapFromLocal - srcWidth: ").append(srcWidth).append(", srcHeight: ").append(srcHeight);
        // Scales down only when a side exceeds the display, using the image's shorter side. A
        // 4000x3000 image on a 1080x1920 display gives round(3000 / 1920) = 2, and a 1500x3000
        // image gives round(1500 / 1080) = 1. A ratio under 0.5 rounds to 0, which BitmapFactory
        // treats as 1.
        if (srcHeight > destHeight || srcWidth > destWidth) {
            if (srcWidth > srcHeight) {
                inSampleSize = Math.round(srcHeight / destHeight);
            } else {
                inSampleSize = Math.round(srcWidth / destWidth);
            }
        }

        BitmapFactory.Options options2 = new BitmapFactory.Options();
        options2.inSampleSize = inSampleSize;
        // The second pass decodes the pixels with that sample size, and a file that cannot be
        // decoded leaves image null.
        item.image = BitmapFactory.decodeFile(finalPath, options2);
        // Maps BannerLocation to ImageSource by ordinal, so both enums must keep matching orders.
        item.source = ImageSource.values()[banner.location.ordinal()];
        return item;
    }

    /**
     * Unlike the local parser, this method saves no pages. It collects them in pageInfos and every
     * image path in pendingFiles.
     */
    public final void parseRemoteBannerList(String jsonString) {
        List<Banner> banners = new ArrayList<>();

        pendingFiles.clear();
        pageInfos.clear();
        JSONObject object;
        try {
            object = new JSONObject(jsonString);
            // versionControl is required and read first; without it no page is parsed, and the
            // download still starts with an empty file set.
            versionControl = object.getString("versionControl");
            new StringBuilder("JSON version: ").append(versionControl);
            JSONArray pageLayout = object.getJSONArray("pageLayout");

            JSONArray array;
            JSONObject page;
            String bannerType;
            String layoutType;
            int pageId;
            String pageName;
            JSONArray bannerInfosList;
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
                    // Remote pages use the key bannerInfosList. Its length of 1 or 2 picks one or
                    // two columns, and any other length keeps one column with no banners.
                    bannerInfosList = page.getJSONArray("bannerInfosList");
                    bannerInfoListLength = bannerInfosList.length();
                    banners.clear();
                    format = LayoutFormat.FORMAT_ONE_COLUMN;
                    if (bannerInfoListLength == 1) {
                        parseOneColumn(bannerInfosList, banners);
                    } else if (bannerInfoListLength == 2) {
                        format = LayoutFormat.FORMAT_TWO_COLUMN;
                        parseTwoColumn(bannerInfosList, banners);
                    }
                    // The slot is the outer pageLayout index plus one, so every page in the first
                    // inner array gets slot 1.
                    slot = i + 1;
                    orderIndex = format.ordinal();
                    BannerList bannerList = new BannerList();
                    // Copied because banners is cleared for the next page while this page waits in
                    // pageInfos.
                    bannerList.banners = new ArrayList<>(banners);
                    bannerList.slot = slot;
                    bannerList.count = pageId;
                    bannerList.title = bannerType;
                    bannerList.url = layoutType;
                    bannerList.version = pageName;
                    bannerList.order = orderIndex;
                    bannerList.source = BannerSource.REMOTE;
                    pageInfos.add(bannerList);
                }
            }
        } catch (JSONException ex) {
            Log.e("BannerSystem", "RemoteBanner - parseBannerList - JSONException: " + ex.getMessage());
        }

        new StringBuilder("downloadBannerImages - size: ").append(pendingFiles.size());
        // Reached even after a JSONException, so the download covers the paths gathered before the
        // failure. A previous task that is still pending or running is cancelled first.
        if (downloadTask != null) {
            AsyncTask.Status status = downloadTask.getStatus();
            if (status == AsyncTask.Status.PENDING || status == AsyncTask.Status.RUNNING) {
                downloadTask.cancel(true);
            }
        }

        downloadTask = new DownloadImageTask(this, (byte) 0);
        // The set is passed as a String array with one element per distinct path.
        downloadTask.execute(pendingFiles.toArray(new String[pendingFiles.size()]));
    }

    /**
     * Reads only the first inner array. sortOrder is optional and becomes 0 when absent, while the
     * other keys are required. Each banner's filePath is also queued in pendingFiles.
     */
    private void parseOneColumn(JSONArray bannerInfosList, List<Banner> banners) {
        try {
            JSONArray infos = bannerInfosList.getJSONArray(0);
            for (int i = 0, j = infos.length(); i < j; ++i) {
                JSONObject bannerInfo = infos.getJSONObject(i);
                int bannerId = bannerInfo.getInt("bannerId");
                String filePath = bannerInfo.getString("filePath");
                int leftSide = 0;
                int sortOrder = bannerInfo.optInt("sortOrder");
                String bannerType = bannerInfo.getString("bannerType");
                String targetLink = bannerInfo.getString("targetLink");
                String packageName = bannerInfo.getString("packageName");
                Banner banner = createBannerInfo(bannerId, filePath, sortOrder, bannerType, targetLink, packageName, leftSide);
                banners.add(banner);
                pendingFiles.add(filePath);
            }
        } catch (JSONException ex) {
            Log.e("BannerSystem", "parseOneColumn - JSONException: " + ex.getMessage());
        }
    }

    /**
     * Index 0 is the left column (leftSide 1) and index 1 the right. A JSONException breaks out of
     * both loops, so entries after it, including the whole right column when the left fails, are
     * neither stored nor queued.
     */
    private void parseTwoColumn(JSONArray bannerInfosList, List<Banner> banners) {
        JSONException ex;
        int i;
        for (i = 0; i < 2; ++i) {
            try {
                JSONArray infos = bannerInfosList.getJSONArray(i);
                int leftSide = i == 0 ? 1 : 0;
                for (int j = 0; j < infos.length(); j++) {
                    JSONObject bannerInfo = infos.getJSONObject(j);
                    int bannerId = bannerInfo.getInt("bannerId");
                    String filePath = bannerInfo.getString("filePath");
                    int sortOrder = bannerInfo.optInt("sortOrder");
                    String bannerType = bannerInfo.getString("bannerType");
                    String targetLink = bannerInfo.getString("targetLink");
                    String packageName = bannerInfo.getString("packageName");
                    Banner banner = createBannerInfo(bannerId, filePath, sortOrder, bannerType, targetLink, packageName, leftSide);
                    banners.add(banner);
                    pendingFiles.add(filePath);
                }
            } catch (JSONException caught) {
                ex = caught;
                Log.e("BannerSystem", "parseTwoColumn - JSONException: " + ex.getMessage());
                break;
            }
        }
    }

    /**
     * Remote banners start with localExists 0. localPath keeps only the file name, which
     * convertBanner joins to the .velrivio folder.
     */
    private static Banner createBannerInfo(int bannerId, String filePath, int sortOrder, String bannerType, String targetLink, String packageName, int leftSide) {
        Banner banner = new Banner();
        banner.type = bannerType;
        banner.bannerId = bannerId;
        banner.filePath = filePath;
        banner.targetLink = targetLink;
        banner.packageName = packageName;
        banner.order = sortOrder;
        banner.location = com.velrivio.banner_system.model.BannerLocation.REMOTE;
        banner.localExists = 0;
        banner.leftSide = leftSide;
        // getName keeps only the last segment of the file that StorageUtil.getLocalFile builds for
        // filePath.
        File localFile = StorageUtil.getLocalFile(filePath);
        String fileName = localFile.getName();
        banner.localPath = fileName;
        return banner;
    }

}
