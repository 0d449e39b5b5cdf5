/*
 * Grid page of recently picked articons, with the history kept as a JSON array of file paths
 * through FileUtils. The superclass is built with a null path, so it loads nothing; this
 * constructor then reads the history into recentFiles, hands that same list to a new
 * ArticonAdapter, and replaces the view with a fresh grid. onFileSelected moves or adds a path at
 * the end of the stored array, reloads, and refreshes the adapter. loadRecent shows entries newest
 * first and drops from storage any whose file is missing or whose name prefix matches no installed
 * package.
 */
package mobi.quarador.music.standard.articon;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.GridView;

import quarador.android.a032brycevine.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.util.DisplayConfig;
import mobi.quarador.music.standard.util.FileUtils;
import mobi.quarador.music.standard.util.ServerApi;

public class RecentArticonGrid extends ArticonGrid implements ArticonSelectListener {
    ArticonAdapter adapter;
    private static String tag = RecentArticonGrid.class.getSimpleName();
    DisplayConfig prefsHolder;
    ServerApi parser;
    SysApplication app;
    SharedPreferences.Editor editor;
    SharedPreferences prefs;
    private org.json.simple.parser.JSONParser json;
    /**
     * Passed to the adapter as the grid's list, so loadRecent must clear and refill it rather than
     * assign a new list.
     */
    private List<File> recentFiles = new ArrayList<File>();
    public RecentArticonGrid(Context context, ArticonSelectListener listener, StickerPopup host) {
        super(context, null, listener, host);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.host = host;
        this.context = context;
        app = (SysApplication)context.getApplicationContext();
        prefsHolder = app.appSettings;
        parser = prefsHolder.settings;
        prefs = prefsHolder.preferences;
        editor = prefs.edit();
        json = new org.json.simple.parser.JSONParser();
        loadRecent();

        // Replaces the view the superclass constructor inflated, so this grid and adapter are the
        // ones shown.
        view = inflater.inflate(R.layout.articon_grid, null);
        adapter = new ArticonAdapter(this, context, recentFiles);
        adapter.listener = new FileCallback() {
            public void onFileSelected(File file) {
                if(RecentArticonGrid.this.host.stickerPanel != null) {
                    RecentArticonGrid.this.host.stickerPanel.onFileSelected(file);
                }

                // Unlike the superclass callback, every tapped file is forwarded without a
                // name-pattern check.
                if(RecentArticonGrid.this.listener != null) {
                    RecentArticonGrid.this.listener.onFileSelected(RecentArticonGrid.this.context, file);
                }
            }
        };
        GridView articons = (GridView)view.findViewById(R.id.articon_gridView);

        articons.setAdapter(adapter);
    }


    @Override
    public void onFileSelected(Context context, File file) {
        String path = file.getPath();
        List<String> list = new ArrayList<String>();

        try {
            list.addAll((List<String>)json.parse(FileUtils.readRecentArticons()));

            // A path already present moves to the end; otherwise, at 16 entries, the oldest at
            // index 0 is dropped. E.g. 16 paths plus a new one: the first is removed and the new
            // one appended, leaving 16.
            if(list.contains(path)) {
                list.remove(path);
            } else if(list.size() == 16) {
                list.remove(list.get(0));
            }

            list.add(path);

            String infoStr = org.json.simple.JSONValue.toJSONString(list);
            FileUtils.saveRecentArticons(infoStr);
            // Reloading filters the history again and rewrites storage, so entries for missing
            // files or packages disappear here too.
            loadRecent();
        } catch (org.json.simple.parser.ParseException e) {
            // On a parse failure nothing is saved, but the adapter is still refreshed below.
            Log.e(tag, "ParseException ==" + e);
        }

        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    private void loadRecent() {
        recentFiles.clear();

        try {
            List<String> list = new ArrayList<String>();
            list.addAll((List<String>)json.parse(FileUtils.readRecentArticons()));
            // Walking from the end lets list.remove(i) drop an entry without shifting those still
            // to visit, and adds files newest first because new paths are appended.
            for(int i = list.size() - 1;i >= 0;i--) {
                File file = new File(list.get(i));
                String name = file.getName();
                // The prefix is the file name up to its first underscore, e.g. "a032abc" from
                // "a032abc_01_02_03_0_5.png".
                String packageName = name.substring(0, name.indexOf("_"));
                List<ApplicationInfo> installedPackages = this.context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
                boolean isFind = false;

                if(file.exists()) {
                    for(ApplicationInfo packageInfo : installedPackages) {
                        // Kept when any installed package name contains the prefix, or when the
                        // prefix contains "generic"; packageName here is only that name prefix.
                        if(packageInfo.packageName.contains(packageName) || packageName.contains("generic")) {
                            recentFiles.add(file);
                            isFind = true;
                            break;
                        }
                    }

                    if(!isFind) {
                        list.remove(i);
                    }
                } else {
                    list.remove(i);
                }
            }
            // The pruned list is written back even when nothing was removed.
            String json = org.json.simple.JSONValue.toJSONString(list);
            FileUtils.saveRecentArticons(json);
        } catch (org.json.simple.parser.ParseException e) {
            Log.e(tag, "ParseException ==" + e);
        }
    }
}
