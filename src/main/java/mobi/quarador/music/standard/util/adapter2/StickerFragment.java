/*
 * Backs one sticker page. onCreateView uses the val, key and total arguments to fill stickerFiles
 * from the recent-history JSON, the default set in preferences, or a directory, and shows it in a
 * 4-column grid. shareSticker flattens a sticker onto white and sends it with ACTION_SEND to the
 * component named in ArticonActivity's static fields. It also moves the sticker's path to the end
 * of the history and updates counters and stats. showStickerDialog and shareSticker index
 * stickerFiles by grid position. onCreate must run first, since it sets the preferences, api,
 * cache, app list and screen size.
 */
package mobi.quarador.music.standard.util.adapter2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.b.a.b.e_2;

import quarador.android.a032brycevine.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.quarador.music.standard.ArticonActivity;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.articon.ArticonItem;
import mobi.quarador.music.standard.articon.ArticonRepository;
import mobi.quarador.music.standard.articon.ArticonPaths;
import mobi.quarador.music.standard.util.BitmapCache;
import mobi.quarador.music.standard.util.BroadcastActions;
import mobi.quarador.music.standard.util.DisplayConfig;
import mobi.quarador.music.standard.util.FileUtils;
import mobi.quarador.music.standard.util.ServerApi;
import mobi.quarador.music.standard.util.task.BitmapLoadTask;

public class StickerFragment extends Fragment {

    static String TAG = StickerFragment.class.getSimpleName();
    private List<Map<String,Object>> stickerMaps = new ArrayList<>();
    /**
     * Cleared by each load method before it fills the list; positions here must match the grid's
     * positions.
     */
    List<File> stickerFiles = new ArrayList<>();
    BitmapCache bitmapCache;
    private org.json.simple.parser.JSONParser jsonParser;
    /**
     * Snapshot taken once in onCreate, so loadRecentStickers does not see apps installed after the
     * fragment was created.
     */
    List<ApplicationInfo> installedApps;

    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    SysApplication app;
    DisplayConfig appSettings;
    ServerApi api;
    ProgressDialog progressDialog;
    com.b.a.b.d_2 imageLoader;
    PackageManager packageManager;
    /**
     * Loaded lazily from ArticonRepository by the first method that needs it, then reused by
     * createSharePopup, showStickerDialog and logStickerShare.
     */
    List<ArticonItem> articons;

    /**
     * Builds, but does not show, a focusable popup with a 2-column grid of ItemRowAdapter entries.
     * ShareTargetClickListener receives both the file and the popup itself.
     */
    PopupWindow createSharePopup(File file) {
        if (articons == null) {
            articons = ArticonRepository.loadArticons(getActivity());
        }
        PopupWindow popupWindow = new PopupWindow(getActivity().getApplicationContext());
        View contentView = View.inflate(getActivity().getApplicationContext(), R.layout.rowlayout_grid, null);
        GridView grid = (GridView) contentView.findViewById(R.id.gridview);
        grid.setBackgroundColor(Color.parseColor("#000000"));
        grid.setNumColumns(2);
        grid.setAdapter(new ItemRowAdapter(this, getActivity().getApplicationContext()));
        grid.setOnItemClickListener(new ShareTargetClickListener(this, file, popupWindow));
        popupWindow.setFocusable(true);
        // Integer division runs first: a width of 1085 gives 108 * 9 = 972, and a height of 1920
        // gives 192 * 8 = 1536. Both are 0 before any onCreate has stored the screen size.
        popupWindow.setWidth(screenWidth / 10 * 9);
        popupWindow.setHeight(screenHeight / 10 * 8);
        popupWindow.setContentView(contentView);
        return popupWindow;
    }

    /**
     * The counter and the stat are updated before the temp copy is made. The history records the
     * original path, not the temp copy.
     */
    void shareSticker(int position) {
        decrementShareTimes();
        logStickerShare(stickerFiles.get(position).getName(), ArticonActivity.directShare,
                ArticonActivity.directShareActiveName, true);
        File file = flattenToTempFile(stickerFiles.get(position).getPath());
        Intent intent = new Intent(Intent.ACTION_SEND);
        // NEW_TASK starts the target outside this activity's task, and CLEAR_TASK clears any task
        // already tied to the target before it starts.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        new StringBuilder("DIRECTSHARE ==").append(ArticonActivity.directShare)
                .append(" ,DIRECTSHAREACTIVENAME ==").append(ArticonActivity.directShareActiveName);
        // An explicit component sends the intent straight to that activity, with no chooser.
        intent.setComponent(new ComponentName(ArticonActivity.directShare, ArticonActivity.directShareActiveName));
        addRecentSticker(stickerFiles.get(position).getPath());
        // showStickerDialog reads these two keys back to offer the last-share button. commit
        // writes them synchronously before the target is launched.
        prefsEditor.putString("sticker_lastestshare", ArticonActivity.directShare);
        prefsEditor.putString("sticker_lastestshare_activename", ArticonActivity.directShareActiveName);
        prefsEditor.commit();
        startActivity(intent);
        if (ArticonActivity.directShareFlag) {
            Intent sharedIntent = new Intent(getActivity().getPackageName() + BroadcastActions.stickerSharedAction);
            getActivity().sendBroadcast(sharedIntent);
        }
    }

    void showStickerDialog(View view, int position) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.sticker_custom_dialog);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.detail_dialog_bg);
        RelativeLayout stickerLayout = (RelativeLayout) dialog.findViewById(R.id.sticker_layout);
        ViewGroup.LayoutParams layoutParams = stickerLayout.getLayoutParams();
        // Sizes derive from 65% of the screen width. For 1000 pixels the layout is 650 square, the
        // image 487 (650 * 0.75 = 487.5, truncated by the cast) and each button 130.
        layoutParams.width = (int) (screenWidth * 0.65);
        layoutParams.height = (int) (screenWidth * 0.65);
        stickerLayout.setLayoutParams(layoutParams);
        ImageView stickerImage = (ImageView) dialog.findViewById(R.id.sticker_imageview);
        File sticker = stickerFiles.get(position);
        String path = sticker.getPath();
        // A cached bitmap is shown at once; otherwise the file and the cache are handed to a new
        // BitmapLoadTask.
        Bitmap bitmap = (Bitmap) bitmapCache.get(path);
        if (bitmap != null) {
            stickerImage.setImageDrawable(new BitmapDrawable(bitmap));
        } else {
            new BitmapLoadTask(stickerImage, bitmapCache).execute(new File[]{sticker});
        }
        DisplayConfig.applySize(stickerImage, (int) (screenWidth * 0.65 * 0.75), (int) (screenWidth * 0.65 * 0.75));
        ImageButton shareButton = (ImageButton) dialog.findViewById(R.id.shareButton);
        DisplayConfig.applySize(shareButton, (int) (screenWidth * 0.65 * 0.2), (int) (screenWidth * 0.65 * 0.2));
        ImageButton lastShareButton = (ImageButton) dialog.findViewById(R.id.lastestshareButton);
        String lastShare = prefs.getString("sticker_lastestshare", "");
        String lastShareActivity = prefs.getString("sticker_lastestshare_activename", "");
        // offer a shortcut to the app used for the previous share
        if (!TextUtils.isEmpty(lastShare)) {
            if (articons == null) {
                articons = ArticonRepository.loadArticons(getActivity());
            }
            lastShareButton.setVisibility(View.VISIBLE);
            DisplayConfig.applySize(lastShareButton, (int) (screenWidth * 0.65 * 0.2), (int) (screenWidth * 0.65 * 0.2));
            // The loop does not stop at a match, so when several articons share the stored package
            // and activity, the last one sets the icon and listener.
            int listSize = articons.size();
            for (int i = 0; i < listSize; i++) {
                if (articons.get(i).packageName.equals(lastShare)
                        && articons.get(i).activityName.equals(lastShareActivity)) {
                    lastShareButton.setBackgroundDrawable(articons.get(i).icon);
                    lastShareButton.setOnClickListener(
                            new LatestShareClickListener(this, dialog, position, lastShare, lastShareActivity));
                }
            }
        }
        shareButton.setOnClickListener(new ShareButtonClickListener(this, dialog, position, view));
        dialog.show();
    }

    /**
     * Sends the stored userAccount (an empty string when absent) and the sticker name to
     * api.postStickerShare, with ShareReportCallback for the reply.
     */
    void reportStickerShare(String stickerName) {
        Map<String, String> params = new HashMap<>();
        params.put("account", prefs.getString("userAccount", ""));
        params.put("stickername", stickerName);
        api.postStickerShare(params, new ShareReportCallback(this));
    }

    /**
     * Exact string comparison of the parent path with the default directory's absolute path. The
     * file must have a parent, because a null from getParent makes this call throw.
     */
    static boolean isInStickerDir(File file) {
        return file.getParent().equals(ArticonPaths.defaultArticonsDir.getAbsolutePath());
    }

    void showDownloadDialog(String packageName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Confirm to Download App");
        builder.setTitle("Get Exclusive Articons!");
        builder.setPositiveButton("YES", new DownloadAppListener(this, packageName));
        builder.setNegativeButton("NO", new CancelDownloadListener(this));
        builder.create().show();
    }

    // the flag is the last "_"-separated part before the final "_" of the file name
    static boolean isExclusiveSticker(File file) {
        // For "a_b_1_03.png", cutting at the last "_" leaves "a_b_1", whose tail "1" gives true;
        // "a_0_12.png" yields "0" and false. A name with no "_" throws
        // StringIndexOutOfBoundsException, and a non-numeric tail such as the one in "a_5.png"
        // throws NumberFormatException.
        String name = file.getName();
        String prefix = name.substring(0, name.lastIndexOf("_"));
        return Integer.parseInt(prefix.substring(prefix.lastIndexOf("_") + 1)) == 1;
    }

    /**
     * val is the page index, key the directory path for middle pages, and total the index of the
     * default page.
     */
    public static StickerFragment newInstance(int val, String key, int total) {
        StickerFragment f = new StickerFragment();
        Bundle b = new Bundle();
        b.putInt("val", val);
        b.putString("key", key);
        b.putInt("total", total);
        f.setArguments(b);
        return f;
    }

    /**
     * Static, so all instances share the size stored by the latest onCreate.
     */
    static int screenWidth,screenHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application object must be a SysApplication or this cast throws. The api,
        // preferences, cache and screen size all come from its appSettings.
        app = (SysApplication) getActivity().getApplicationContext();
        appSettings = app.appSettings;
        api = appSettings.settings;
        prefs = appSettings.preferences;
        prefsEditor = prefs.edit();
        screenWidth = appSettings.width;
        screenHeight = appSettings.height;
        bitmapCache = appSettings.bitmapCache;
        e_2 imageLoaderConfig = new e_2();
        imageLoaderConfig.h = false;
        imageLoaderConfig.i = true;
        imageLoaderConfig.m = true;
        imageLoader = imageLoaderConfig.a(Bitmap.Config.RGB_565).a();
        packageManager = getActivity().getPackageManager();
        installedApps = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);

        jsonParser = new org.json.simple.parser.JSONParser();
        stickerMaps.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // -1 marks missing arguments; then the layout is returned without any grid setup.
        int strInt = -1;
        String key = "";
        int total = -1;
        if(getArguments()!=null){
            strInt = getArguments().getInt("val");
            key =  getArguments().getString("key");
            total = getArguments().getInt("total");
        }else if(savedInstanceState!=null){
            strInt = savedInstanceState.getInt("val");
            key =  savedInstanceState.getString("key");
            total = savedInstanceState.getInt("total");
        }
        String logStr = "keyInt ==" + strInt
                + " ,key==" + key
                + " ,total==" + total;

        View view = inflater.inflate(R.layout.sticker_grid_layout,container, false);

        // page 0 shows recent stickers, the last page the default ones
        if(strInt!=-1){
            // Page 0 is tested before total. As StickerPagerAdapter builds them, total is at least
            // 1, so the two tests never match the same page.
            if(strInt == 0){
                loadRecentStickers();
            }else if(strInt ==  total){
                loadDefaultStickers();
            }else if(!TextUtils.isEmpty(key)){
                loadStickersFromDir(key);
            }

            // stickerFiles is filled before StickerAdapter is created. A middle page with an empty
            // key leaves the list unchanged.
            GridView grid = (GridView) view.findViewById(R.id.sticker_grid);

            grid.setNumColumns(4);

            grid.setOnItemClickListener(new StickerClickListener(this));

            StickerAdapter adapter = new StickerAdapter(this, getActivity());

            grid.setAdapter(adapter);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(progressDialog!=null)
            progressDialog.dismiss();
    }

    /**
     * key is used as a directory path. Its "c" subfolder is read when it exists and holds entries,
     * otherwise its "f" subfolder is read. Only regular files are kept, and the list stays empty
     * when neither folder exists.
     */
    private void loadStickersFromDir(String key) {
        stickerFiles.clear();
        String velrivioPath = getActivity().getPackageName();
        velrivioPath.substring(velrivioPath.lastIndexOf(".") + 5);

        File mainDir = new File(key);
        File cacheDir = new File(key + "/c");
        File defaultDir = new File(key + "/f");
        if(cacheDir.exists()
                && cacheDir.listFiles().length > 0){
            File[] files = cacheDir.listFiles();
            // Arrays.sort orders File objects by pathname, so the grid follows file-name order
            // within the folder.
            Arrays.sort(files);
            for (File sticker : files) {
                if (sticker.isFile())
                    stickerFiles.add(sticker);
            }
        }else if(defaultDir.exists()){
            File[] files = defaultDir.listFiles();
            Arrays.sort(files);
            for (File sticker : files) {
                if (sticker.isFile())
                    stickerFiles.add(sticker);
            }
        }
    }

    /**
     * The stored text must be a JSON array of paths. A ParseException is logged and leaves the
     * page empty, but other JSON values fail the cast, which is not caught.
     */
    private void loadRecentStickers() {
        stickerFiles.clear();
        List<String> recentStickerList;
        try {
            recentStickerList = new ArrayList<>();

            recentStickerList.addAll((List<String>)
                            jsonParser.parse(FileUtils
                                    .readRecentArticons()));
            File sticker;
            boolean isInstalled;
            String shortPackage;

            // keep only stickers that still exist and whose app is installed
            for(int i=recentStickerList.size()-1; i>=0; i--){

                // Walking from the end lists the newest entry first and lets remove(i) drop an
                // entry without shifting those still to visit. Example: with ["/s/x_1.png",
                // "/s/y_2.png"] and no installed package containing "y", stickerFiles becomes [x]
                // and ["/s/x_1.png"] is saved.
                sticker = new File(recentStickerList.get(i));
                String stickerName = sticker.getName();

                isInstalled = false;

                // The app key is the name up to the first "_", matched as a substring of installed
                // package names. A name with no "_" throws here.
                shortPackage = stickerName.substring(0, stickerName.indexOf("_"));
                if(sticker.exists()) {
                    for (ApplicationInfo p : installedApps) {
                        if (p.packageName.contains(shortPackage)
                                || shortPackage.contains("generic") ) {
                            stickerFiles.add(sticker);
                            isInstalled = true;
                            break;
                        }
                    }
                    if(!isInstalled){
                        recentStickerList.remove(i);
                    }
                }else{
                    recentStickerList.remove(i);
                }
            }
            FileUtils.saveRecentArticons(org.json.simple.JSONValue.toJSONString(recentStickerList));
        } catch (org.json.simple.parser.ParseException e) {
            Log.e(TAG, "ParseException ==" + e);
        }
    }

    /**
     * shareSticker passes a sticker file path here. The list keeps at most 16 entries, newest
     * last: a new path is appended, the oldest is dropped first when 16 are stored, and a known
     * path moves to the end. size is read before any change, so with 15 entries the append reaches
     * 16 without also triggering the drop. A stored list longer than 16 receives no new path.
     */
    final void addRecentSticker(final String packageName) {
        List<String> recentStickerList;
        try {
            recentStickerList = new ArrayList<>();
            recentStickerList.addAll((List<String>)
                    jsonParser.parse(FileUtils
                            .readRecentArticons()));

            int size = recentStickerList.size();
            if (!recentStickerList.contains(packageName)) {
                if (size < 16) {
                    recentStickerList.add(packageName);
                    FileUtils
                            .saveRecentArticons(org.json.simple.JSONValue
                                    .toJSONString(recentStickerList));
                }

                // history is full: drop the oldest entry
                if (size == 16) {
                    recentStickerList.remove(0);
                    recentStickerList.add(packageName);
                    FileUtils
                            .saveRecentArticons(org.json.simple.JSONValue
                                    .toJSONString(recentStickerList));
                }
            } else if (recentStickerList.contains(packageName)) {
                recentStickerList.remove(packageName);
                recentStickerList.add(packageName);
                FileUtils
                        .saveRecentArticons(org.json.simple.JSONValue
                                .toJSONString(recentStickerList));
            }
        } catch (org.json.simple.parser.ParseException e) {
            Log.e(TAG, "ParseException ==" + e);
        }
    }
    private static final File historyDir =
            new File(Environment.getExternalStorageDirectory() + "/.velrivio", "history_stickers");

    /**
     * Compresses to PNG in memory, then copies the bytes to the file in 1024-byte chunks. PNG is
     * lossless, so the quality argument 0 has no effect. Errors are only logged, and callers
     * cannot tell whether the file was written.
     */
    private static void saveBitmap(File file, Bitmap bmp) {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        bmp.compress(Bitmap.CompressFormat.PNG, 0, bos);

        byte[] bmpBytes = bos.toByteArray();

        ByteArrayInputStream bis = new ByteArrayInputStream(bmpBytes);

        OutputStream out = null;
        try {
            out = new FileOutputStream(file);

            int i;

            byte[] buffer = new byte[1024];
            while ((i = bis.read(buffer)) > 0) {
                out.write(buffer, 0, i);
            }
            out.close();

            bis.close();

        } catch (FileNotFoundException e) {
            Log.e(TAG, "FileNotFoundException ==" + e);
        } catch (IOException e) {
            Log.e(TAG, "IOException ==" + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e(TAG, "IOException ==" + e);
                }
            }
        }
        new StringBuilder("file===")
                .append(file.getAbsolutePath());
    }

    // copies the sticker onto a white background into a temp file for sharing
    static File flattenToTempFile(final String filePath) {
        final File file = new File(filePath);
        final File tempDir = new File(Environment.getExternalStorageDirectory()
                + "/.velrivio/temp_stickers");
        // Sharing the same sticker again targets the same temp name, replacing the earlier copy.
        final File temp = new File(tempDir, "temp-" + file.getName());
        if (!temp.getParentFile().exists()) {
            // mkdir() creates only the last directory, so ".velrivio" must already exist.
            temp.getParentFile().mkdir();
        } else {
            if (temp.exists()) {
                temp.delete();
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // decodeFile returns null for an unreadable image, and the next line would then throw, so
        // filePath must name a decodable file.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        Bitmap bmpRefactor = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(bmpRefactor);
        // White is painted before the sticker, so transparent pixels come out white in the saved
        // copy.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        if (!bitmap.isRecycled())
            bitmap.recycle();
        saveBitmap(temp, bmpRefactor);
        return temp;
    }

    /**
     * Acts only while today's count from ServerApi.getStickerShareTimesToday is above 0. It stores
     * what api.addBonusOnePointFive returns for "Hearts" and "syncHearts", and writes the count
     * minus one (3 becomes 2). At 0 nothing changes.
     */
    final void decrementShareTimes() {
        int stickerShareTimes = ServerApi.getStickerShareTimesToday(prefs);
        if(stickerShareTimes>0){
            prefsEditor.putString("Hearts", api.addBonusOnePointFive(prefs, "Hearts"));
            prefsEditor.putString("syncHearts", api.addBonusOnePointFive(prefs, "syncHearts"));
            stickerShareTimes--;
            prefsEditor.putInt("stickerShareTimes", stickerShareTimes);
            prefsEditor.apply();
        }
    }

    final void logStickerShare(String stickerName, String packageName,
                         String appIntentLabel, boolean isArticon){

        if(stickerName.contains(".")){
            // Drops only the last extension: "a_1_03.png" becomes "a_1_03".
            stickerName = stickerName.substring(0,stickerName
                    .lastIndexOf("."));
        }

        String complexPackageName = "";

        if(isArticon){

            if(articons==null)
                articons = ArticonRepository.loadArticons(getActivity());

            int listSize = articons.size();
            // With no break, the last matching articon's shareName wins; with no match the target
            // stays the empty string.
            for(int i=0; i<listSize; i++){
                if(articons.get(i).packageName.equals(packageName)&&
                        articons.get(i).activityName.equals(appIntentLabel)){
                    complexPackageName = articons.get(i).shareName;
                }
            }
        } else {
            complexPackageName = packageName;
        }
        // The key is sticker name, "=", target, then "-". Replacing "-" and "=" inside the target
        // keeps those separators unambiguous, so sticker "a_1_03" with share name "x-y" gives
        // "a_1_03=x_y-".
        SysApplication.incrementS25Stat(stickerName + "="
                + complexPackageName.replace("-","_").replace("=","_")+"-" );
    }

    private void loadDefaultStickers() {
        stickerFiles.clear();
        // The "default_articons" set must exist, since copying the null default throws
        // NullPointerException. Sorting gives a fixed order, which a Set does not guarantee.
        List<String> defaultList = new ArrayList<>(prefs.getStringSet("default_articons", null));

        Collections.sort(defaultList);

        for (String path : defaultList) {
            stickerFiles.add(new File(path));
        }
    }
}
