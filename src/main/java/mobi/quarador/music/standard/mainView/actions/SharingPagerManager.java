/*
 * Keeps one instance and a set of static fields that tie the main ViewPager to the social feed and
 * the sharing preferences. getInstance picks the column count, builds the pages through
 * SocialMediaPages and runs the private constructor. The constructor first restores the
 * ImageTextSharingPref preferences from a serialized map on external storage, then wires the
 * pager; saveSharingPreferences writes that map back. fetchSocialData starts a LoadSocialMediaTask
 * for the signed-in account, and parseSocialMediaList turns server JSON into SocialMediaBean items
 * with their comments. setSocialMediaList stores all items with grid spans, while
 * setVisibleSocialList and loadMoreItems show them 18 at a time.
 */
package mobi.quarador.music.standard.mainView.actions;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.felipecsl.asymmetricgridview.library.widget.AsymmetricGridView;

import quarador.android.a032brycevine.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.quarador.music.aggregate.playlist.PlaylistManager;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.articon.ArticonItem;
import mobi.quarador.music.standard.data.ChooserImage;
import mobi.quarador.music.standard.data.ChooserText;
import mobi.quarador.music.standard.util.AppConfig;
import mobi.quarador.music.standard.util.CallerLogger;
import mobi.quarador.music.standard.util.DisplayConfig;
import mobi.quarador.music.standard.util.SocialMediaPages;
import mobi.quarador.music.standard.util.adapter.GalleryAdapter;
import mobi.quarador.music.standard.util.adapter.SocialMediaAdapter;
import mobi.quarador.music.standard.util.model.CommentBean;
import mobi.quarador.music.standard.util.model.SocialMediaBean;
import mobi.quarador.music.standard.util.ServerApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 集合activity入口和fragment的入口。
 */
@SuppressWarnings("all")
public class SharingPagerManager {
    /**
     * Column count chosen by getInstance: 9 when the network is connected, 2 when it is not; it
     * stays 8 until getInstance runs.
     */
    public static int columnCount = 8;
    /**
     * Replaced in the constructor by the pages SocialMediaPages built; updateRecordViews uses its
     * size as the number of page tags to search for.
     */
    public static List<Map<String, Object>> songImageList = new ArrayList<>();
    static final String TAG = SharingPagerManager.class.getSimpleName();
    static List<ChooserText> chooserTextList;
    static List<ChooserImage> chooserImageList;
    public static MainPagerAdapter pagerAdapter;
    public static ViewPager pager;
    public static SocialMediaAdapter socialMediaAdapter;
    public static SocialMediaBean currentBean;
    public static ProgressBar progressBar;
    public static GalleryAdapter gridAdapter;
    public static AsymmetricGridView gridView;
    public static ListView listView;
    public static int selectedPage = 1;
    public static boolean hasMore = false;
    public static boolean isRefreshing = false;
    /**
     * Every parsed feed item, with layout spans already set by setSocialMediaList.
     */
    public static List<SocialMediaBean> socialMediaList;
    /**
     * The prefix of socialMediaList that the adapter shows; it grows by at most 18 items per
     * loadMoreItems call.
     */
    public static List<SocialMediaBean> visibleSocialList;
    static SysApplication app;
    /**
     * True while a feed load is in progress, so fetchSocialData does not start a second one;
     * resetLoadingFlag clears it.
     */
    static boolean loadingFlag;
    static SharedPreferences prefs;
    static SharedPreferences.Editor prefsEditor;
    static String prefDirPath;
    static SharedPreferences.Editor sharePrefsEditor;
    static DisplayConfig appConfig;
    static SharingPagerManager instance;
    static ImageView imageDemoLeft = null;
    static ImageView imageDemoRight = null;
    static ImageView imageDemoDown = null;
    static Map<String, Integer> textIdMap = new HashMap<String, Integer>();
    static Map<String, Integer> imageIdMap = new HashMap<String, Integer>();
    static FragmentActivity activity;
    static ServerApi serverApi;
    static boolean initialized = false;
    static SharedPreferences sharePrefs;
    static int screenHeight;
    static int screenWidth;
    /**
     * scrollTotal divided by scrollRange gives the ratio that updateRecordViews applies to the
     * screen height when it scrolls a lyrics view.
     */
    static int scrollTotal;
    static int scrollRange;
    /**
     * Eighteen span sizes repeated over the feed: item i gets spanPattern[i % 18], so positions 2
     * and 9 of each block of 18 are double-size.
     */
    private static final int[] spanPattern = new int[]{1, 1, 2, 1, 1, 1, 1, 1, 1, 2, 1, 1, 1, 1, 1, 1, 1, 1};
    /**
     * The only class names loadSharedPreferencesFromFile lets the stream resolve; a class not
     * listed here makes readObject fail with InvalidClassException, and the load is dropped.
     */
    private static final List<String> PREF_FILE_CLASSES = Arrays.asList(
            "java.util.HashMap",
            "java.util.HashSet",
            "java.lang.Number",
            "java.lang.Boolean",
            "java.lang.Float",
            "java.lang.Integer",
            "java.lang.Long",
            "java.lang.String");

    /**
     * Private so that instances come only from getInstance, which passes in the pages it built
     * rather than the raw image list.
     */
    private SharingPagerManager(FragmentActivity activity, List<Map<String, Object>> imgList, SharedPreferences prefs, SharedPreferences.Editor internalPrefsEditor, int height, int width, ServerApi serverApi) {
        // activity must be stored before loadSharedPreferencesFromFile runs, because that method
        // opens the preferences through this static field.
        SharingPagerManager.activity = activity;
        SharingPagerManager.prefs = prefs;
        prefsEditor = internalPrefsEditor;

        // A missing or unreadable file here only logs an error and leaves the existing preferences
        // unchanged.
        prefDirPath = Environment.getExternalStorageDirectory().getPath() + "/.velrivio/ImageTextSharingPref";
        File prefFile = new File(prefDirPath);
        // The restored values are committed before sharePrefs and its editor are opened below, so
        // those see the loaded contents.
        loadSharedPreferencesFromFile(prefFile);

        sharePrefs = activity.getSharedPreferences("ImageTextSharingPref", Context.MODE_PRIVATE);
        sharePrefsEditor = sharePrefs.edit();

        screenHeight = height;
        screenWidth = width;
        SharingPagerManager.serverApi = serverApi;
        songImageList = imgList;
        // The cast needs the application object to be a SysApplication, otherwise it throws
        // ClassCastException.
        app = (SysApplication) activity.getApplicationContext();
        appConfig = app.appSettings;

        pagerAdapter = new MainPagerAdapter(this, activity.getSupportFragmentManager());
        pager = (ViewPager) activity.findViewById(R.id.pager);
        // The listener is also kept in pageChangeListener, so other code can reuse the same
        // instance.
        pager.setOnPageChangeListener(pageChangeListener = new MainPageChangeListener(this, (byte) 0));
        pager.setAdapter(pagerAdapter);
        new StringBuilder("Contain.songsImageList").append(songImageList);
        CallerLogger.log("refactory");
        new StringBuilder("Contain.chooserTextList").append(chooserTextList);
        CallerLogger.log("refactory");
        new StringBuilder("Contain.chooserImageList").append(chooserImageList);
        CallerLogger.log("refactory");
    }

    /**
     * The pager (the main layout's page area) must already exist and have layout params.
     */
    static void setMainLayoutHeight(int height) {
        // Writing the params back through setLayoutParams makes the pager request a new layout
        // with the new height.
        ViewGroup.LayoutParams params = pager.getLayoutParams();
        params.height = height;
        pager.setLayoutParams(params);
    }

    /**
     * Package-level entry point for the private writer; it returns true only if the map was
     * written and the stream closed without error.
     */
    static boolean saveSharingPreferences(File dst) {
        return saveSharedPreferencesToFile(dst);
    }

    /**
     * Always returns false after clearing the flag, so that a caller can use the result directly
     * as its own return value.
     */
    static boolean resetLoadingFlag() {
        loadingFlag = false;
        return false;
    }

    public static void fetchSocialData() {
        // A call made while a load is running does nothing at all, not even showing the progress
        // bar.
        if (!loadingFlag) {
            loadingFlag = true;
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            final String userId = prefs.getString("userAccount", "");
            // A missing account id is read as the empty string, so an offline device, an empty id
            // and a whitespace-only id all end here with the flag cleared and the bar hidden.
            if (!app.networkConnected || userId.isEmpty() || userId.trim().length() <= 0) {
                Toast.makeText(activity, "Internet ERROR", Toast.LENGTH_LONG).show();
                resetLoadingFlag();
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            } else {
                // The task receives the account id, and the loading flag stays set once the task
                // has started.
                new LoadSocialMediaTask(userId).execute();
            }
        }
    }

    /**
     * Adds the next batch of up to 18 hidden items to visibleSocialList and refreshes the adapter;
     * it does nothing when the lists are missing or all items are already shown.
     */
    public static void loadMoreItems(View loadingView) {
        if (socialMediaList != null && visibleSocialList != null) {
            int totalCount = socialMediaList.size();
            int currentCount = visibleSocialList.size();
            if (totalCount != currentCount) {
                loadingView.setVisibility(View.VISIBLE);
                // Example: 40 items with 18 visible gives a gap of 22, so items 18 to 35 are
                // added; the next call sees a gap of 4 and adds items 36 to 39.
                int gap = totalCount - currentCount;
                if (gap >= 18) {
                    visibleSocialList.addAll(socialMediaList.subList(currentCount, currentCount + 18));
                } else {
                    visibleSocialList.addAll(socialMediaList.subList(currentCount, totalCount));
                }
                socialMediaAdapter.notifyDataSetChanged();
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds one bean per entry of notzzList. A JSONException stops the loop and returns the beans
     * finished so far, so a missing serverCurrentTimeMillis or notzzList gives an empty list.
     */
    public static List<SocialMediaBean> parseSocialMediaList(JSONObject json) {
        List<SocialMediaBean> beanList = new ArrayList<SocialMediaBean>();
        try {
            long serverTime = json.getLong("serverCurrentTimeMillis");
            JSONArray notzzArray = json.getJSONArray("notzzList");
            for (int i = 0; i < notzzArray.length(); i++) {
                JSONObject item = (JSONObject) notzzArray.get(i);
                SocialMediaBean bean = new SocialMediaBean();
                // Each bean carries the same server time from the top of the response.
                bean.setServerCurrentTimeMillis(Long.valueOf(serverTime));
                // isNull is true both for an absent key and for a JSON null, so numeric fields
                // fall back to 0 and text fields to null.
                bean.socialMediaId = item.isNull("notzzid") ? 0 : item.getInt("notzzid");
                bean.photo = item.isNull("photo") ? null : item.getString("photo");
                bean.photoThumbnail = item.isNull("photoThumbnail") ? null : item.getString("photoThumbnail");
                bean.music = item.isNull("music") ? null : item.getString("music");
                bean.video = item.isNull("video") ? null : item.getString("video");
                bean.artistComment = item.isNull("artistComment") ? null : item.getString("artistComment").trim();
                // userLike is false unless the key holds true.
                bean.userLike = !item.isNull("userLike") && item.getBoolean("userLike");
                bean.commentCount = item.isNull("commentCount") ? 0 : item.getInt("commentCount");
                bean.likeCount = item.isNull("likeCount") ? 0 : item.getInt("likeCount");
                bean.shareCount = item.isNull("shareCount") ? 0 : item.getInt("shareCount");
                // An item with no time of its own is stamped with the device's current time.
                bean.setSocialMediaTime(Long.valueOf(item.isNull("notzzTime") ? System.currentTimeMillis()
                        : item.getLong("notzzTime")));
                List<CommentBean> comments = new ArrayList<CommentBean>();
                if (!item.isNull("commentList")) {
                    JSONArray commentArray = item.getJSONArray("commentList");
                    for (int k = 0; k < commentArray.length(); k++) {
                        JSONObject commentJson = (JSONObject) commentArray.get(k);
                        CommentBean comment = new CommentBean();
                        comment.commentId = commentJson.isNull("commentId") ? 0 : commentJson.getInt("commentId");
                        comment.userId = commentJson.isNull("userId") ? 0 : commentJson.getInt("userId");
                        comment.account = commentJson.isNull("account") ? null : commentJson.getString("account").trim();
                        // accountType is read as a string, trimmed and then parsed, with 0 when it
                        // is absent.
                        comment.accountType = Integer.parseInt(commentJson.isNull("accountType") ? "0"
                                : commentJson.getString("accountType").trim());
                        comment.userIcon = commentJson.isNull("userIcon") ? null : commentJson.getString("userIcon").trim();
                        comment.nickName = commentJson.isNull("nickName") ? null : commentJson.getString("nickName").trim();
                        comment.message = commentJson.isNull("message") ? null : commentJson.getString("message").trim();
                        comment.artIcon = commentJson.isNull("image") ? null : commentJson.getString("image").trim();
                        comment.commentTime = commentJson.isNull("commentTime") ? System.currentTimeMillis()
                                : commentJson.getLong("commentTime");
                        // Each comment is tagged with its parent item's id, read again from the
                        // item.
                        comment.socialMediaId = item.isNull("notzzid") ? 0 : item.getInt("notzzid");
                        comments.add(comment);
                    }
                }
                // An item without commentList gets an empty list, never null.
                bean.commentList = comments;
                beanList.add(bean);
            }
        } catch (JSONException ex) {
            Log.e(TAG, String.valueOf(ex));
        }
        return beanList;
    }

    public static List<SocialMediaBean> getSocialMediaList() {
        return socialMediaList;
    }

    /**
     * Reuses the same list object across calls, so any adapter that holds socialMediaList sees the
     * new contents.
     */
    public static void setSocialMediaList(List<SocialMediaBean> beanList) {
        if (socialMediaList == null) {
            socialMediaList = new ArrayList<SocialMediaBean>();
        } else {
            socialMediaList.clear();
        }

        int index;
        int span;
        int size = spanPattern.length;
        // Example: item 20 maps to index 20 % 18 = 2, span 2; item 21 maps to index 3, span 1. The
        // same span goes to both setLayout arguments, and the item's position is passed as the
        // third.
        for (int i = 0; i < beanList.size(); i++) {
            index = i % size;
            span = spanPattern[index];
            beanList.get(i).setLayout(span, span, i);
        }
        socialMediaList.addAll(beanList);
    }

    /**
     * Shows the first 18 items, or all of them when fewer; loadMoreItems adds the rest later.
     */
    public static void setVisibleSocialList(List<SocialMediaBean> beanList) {
        if (visibleSocialList == null) {
            visibleSocialList = new ArrayList<SocialMediaBean>();
        } else {
            visibleSocialList.clear();
        }

        int totalCount = beanList.size();
        if (totalCount >= 18) {
            visibleSocialList.addAll(beanList.subList(0, 18));
        } else {
            visibleSocialList.addAll(beanList.subList(0, totalCount));
        }
    }

    /**
     * Builds the manager only on the first call; later calls return the same instance and ignore
     * their arguments until releaseInstance clears it.
     */
    public static SharingPagerManager getInstance(FragmentActivity activity, ArrayList<Map<String, Object>> imgList, SharedPreferences prefs, SharedPreferences.Editor internalPrefsEditor, int height, int width, ServerApi serverApi) {
        if (instance == null) {
            CallerLogger.log("refactory");
            List<Map<String, Object>> pages;
            // The network state at first call decides both the column count and the boolean that
            // SocialMediaPages gets.
            if (((SysApplication) activity.getApplication()).networkConnected) {
                columnCount = 8;
                columnCount = 9;
                pages = new SocialMediaPages(activity, imgList, true).pages;
                instance = new SharingPagerManager(activity, pages, prefs, internalPrefsEditor, height, width, serverApi);
            } else {
                columnCount = 2;
                pages = new SocialMediaPages(activity, imgList, false).pages;
                instance = new SharingPagerManager(activity, pages, prefs, internalPrefsEditor, height, width, serverApi);
            }
        }

        return instance;
    }

    /**
     * Fills the lyrics text view of each song page that is currently attached, found by the tags
     * tvRecord and svRecord followed by the page index.
     */
    public static void updateRecordViews() {
        final String recordId = "svRecord";
        final String tvRecordId = "tvRecord";
        new StringBuilder("getTag===").append((Object) pager.findViewWithTag("tvRecord2"));
        CallerLogger.log();
        String lyricsText = PlaylistManager.getInstance().getPlayingLyric();
        for (int i = 0; i < songImageList.size(); i++) {
            if (pager.findViewWithTag(tvRecordId+i)!=null) {
                TextView tvPager = (TextView) pager.findViewWithTag(tvRecordId+i);
                // Text precedence: the playing lyric; else the string resource whose id is stored
                // under "lyrics"; else the playing source key; else empty text.
                if (!TextUtils.isEmpty(lyricsText)) {
                    tvPager.setText(Html.fromHtml(lyricsText));
                } else {
                    String resourceString = PlaylistManager.getInstance().getPlayingSourceKey();
                    int lyricsId = prefs.getInt("lyrics", 0);
                    if (lyricsId > 0) {
                        tvPager.setText(Html.fromHtml(activity.getString(lyricsId)));
                    } else if (resourceString != null) {
                        tvPager.setText(Html.fromHtml(resourceString));
                    } else {
                        tvPager.setText("");
                    }
                }
                // The scroll view is looked up with the same index, so each page that has a text
                // view is expected to have its scroll view as well.
                ScrollView sv = (ScrollView) pager.findViewWithTag(recordId+i);
                int y = sv.getScrollY();
                // Example: with a screen height of 1000, a view scrolled past 780 is moved;
                // scrollTotal 300 over scrollRange 600 gives a ratio of 0.5, so it scrolls
                // smoothly to y = 500.
                if (y > (int) (screenHeight * 0.78)) {
                    int t = scrollTotal;
                    int r = scrollRange;
                    double ratio = ((double) t) / ((double) r);
                    double h = screenHeight;
                    int sY = (int) (h * ratio);
                    sv.smoothScrollTo(0, sY);
                }
            }
        }
    }

    public static Map<String, Integer> getTextIdMap() {
        return textIdMap;
    }

    public static Map<String, Integer> getImageIdMap() {
        return imageIdMap;
    }

    /**
     * After this call getInstance builds a fresh manager, while the other static fields keep their
     * current values until they are reassigned.
     */
    public static void releaseInstance() {
        if (cachedHelper != null) {
            cachedHelper.destroy();
        }

        instance = null;
    }

    /**
     * Serializes the whole ImageTextSharingPref map into dst as one object, the same format
     * loadSharedPreferencesFromFile reads back.
     */
    private static boolean saveSharedPreferencesToFile(File dst) {
        boolean res = false;
        ObjectOutputStream output = null;
        FileOutputStream fileOut = null;
        try {
            output = new ObjectOutputStream(fileOut = new FileOutputStream(dst));
            SharedPreferences pref = activity.getSharedPreferences("ImageTextSharingPref", Context.MODE_PRIVATE);
            output.writeObject(pref.getAll());
            // The result becomes true once the map is written, and false again if flush or close
            // fails.
            res = true;
        } catch (FileNotFoundException ex) {
            Log.e(TAG, "saveSharedPreferencesToFile - FileNotFoundException");
        } catch (IOException ex2) {
            Log.e(TAG, "saveSharedPreferencesToFile - IOException1");
        } finally {
            try {
                // Closing the object stream also closes the file stream under it; the file stream
                // is closed directly only when the object stream was never created.
                if (output != null) {
                    output.flush();
                    output.close();
                } else if (fileOut != null) {
                    fileOut.close();
                }
            } catch (IOException ex) {
                res = false;
                Log.e(TAG, "saveSharedPreferencesToFile - IOException2");
            }
        }

        return res;
    }

    @SuppressWarnings({"unchecked"})
    private static boolean loadSharedPreferencesFromFile(File src) {
        boolean res = false;
        ObjectInputStream input = null;
        FileInputStream fileIn = null;
        try {
            input = new ObjectInputStream(fileIn = new FileInputStream(src)) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    // The check runs for each class descriptor in the stream, including the map's
                    // own class and its value classes.
                    if (!PREF_FILE_CLASSES.contains(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "Unsupported class in preferences file");
                    }
                    return super.resolveClass(desc);
                }
            };
            SharedPreferences.Editor prefEdit = activity.getSharedPreferences("ImageTextSharingPref", Context.MODE_PRIVATE).edit();
            prefEdit.clear();
            Map<String, ?> entries = (Map<String, ?>) input.readObject();
            for (Map.Entry<String, ?> entry : entries.entrySet()) {
                Object v = entry.getValue();
                String key = entry.getKey();

                // Only boolean, float, int, long and string values are copied into the editor;
                // values of any other type are skipped.
                if (v instanceof Boolean) {
                    prefEdit.putBoolean(key, (Boolean) v);
                } else if (v instanceof Float) {
                    prefEdit.putFloat(key, (Float) v);
                } else if (v instanceof Integer) {
                    prefEdit.putInt(key, (Integer) v);
                } else if (v instanceof Long) {
                    prefEdit.putLong(key, (Long) v);
                } else if (v instanceof String) {
                    prefEdit.putString(key, ((String) v));
                }
            }
            // commit writes synchronously, so the values are in place before the constructor goes
            // on to open sharePrefs.
            prefEdit.commit();
            res = true;
        } catch (FileNotFoundException ex) {
            Log.e(TAG, "loadSharedPreferencesFromFile - FileNotFoundException");
        } catch (IOException ex) {
            Log.e(TAG, "loadSharedPreferencesFromFile - IOException");
        } catch (ClassNotFoundException ex) {
            Log.e(TAG, "loadSharedPreferencesFromFile - ClassNotFoundException");
        } finally {
            try {
                if (input != null) {
                    input.close();
                } else if (fileIn != null) {
                    fileIn.close();
                }
            } catch (IOException ex) {
                Log.e(TAG, "loadSharedPreferencesFromFile - IOException");
            }
        }
        return res;
    }

    /**
     * Destroyed by releaseInstance when it is not null.
     */
    private static mobi.quarador.music.standard.ads.BannerAd cachedHelper;

    /**
     * The pager's page change listener, also handed to the feed list adapter.
     */
    static ViewPager.OnPageChangeListener pageChangeListener;
    static String currentUrl;
    /**
     * Index of the page selected last; MainPageFragment shows its hint only on that page.
     */
    static int currentPage;
    /**
     * Set when the feed list or grid is flung; MainPageFragment counts it (R28) once when the page
     * is left.
     */
    static boolean flinging;
    /**
     * Set when an artist account signs in; the feed page then redraws its list once.
     */
    public static boolean artistMode;
    static int bitmapWidth;
    static int bitmapHeight;
    static String imagePath = "";
    /**
     * Pages SocialMediaPages puts before the song pages (the two wrap-around songs, the web,
     * feed, sticker and video pages).
     */
    public static final int extraPageCount = 10;
    /**
     * The file the sharing choices are copied to, and the apps images can be shared to.
     */
    static File articonFile;
    static List<ArticonItem> articonItems;
    /**
     * How often each app was chosen in the share popups, by package.
     */
    static Map<String, Integer> shareCounts = new HashMap<String, Integer>();

    /**
     * Whether a page was opened from sharing, and whether to go back to sharing after it.
     */
    static final class ViewFlags {
        boolean fromShare;
        boolean returnToShare;
    }

    static final ViewFlags viewFlags = new ViewFlags();

    /**
     * Does nothing for a file that does not exist; the result of delete is not checked.
     */
    final void deleteFile(File file) {
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Safe to call before any progress bar has been assigned; the null check turns that case into
     * a no-op.
     */
    static void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empties the text and image share counts, so the next run starts from zero.
     */
    public static void clearCounts() {
        textIdMap.clear();
        imageIdMap.clear();
    }

}
