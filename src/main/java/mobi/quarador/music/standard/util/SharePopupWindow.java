/*
 * Shows a popup grid of apps that can take shared text or images and stores the one the user
 * picks. showGrid must run before the popup is shown, because it fills items, which both the
 * adapter and the click handler read. It sorts items by the targets counts, and a tap goes to
 * choose. choose writes the pick through prefsHelper, increments shareCounts, puts the icon on the
 * anchor, dismisses the popup and finally runs shareAction.
 */
package mobi.quarador.music.standard.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import quarador.android.a032brycevine.R;

import mobi.quarador.music.standard.articon.ArticonItem;
import mobi.quarador.music.standard.articon.ArticonRepository;

/**
 * The popup where the user picks the app that lyrics (text) or song images are shared to. It
 * shows a grid of the apps that accept text/plain or image/* (articonList), the most used first
 * (targets: share count by package). The pick is stored through prefsHelper as
 * "textSharing"/"textSharingActiveName" or "imageSharing"/"imageSharingActiveName" with
 * "chooseWhich" = "text" or "image", counted in shareCounts (by package), and its icon is put on
 * the anchor button.
 */
public class SharePopupWindow extends PopupWindow {

    /**
     * The image share targets; loaded when not set.
     */
    public static List<ArticonItem> articonList;

    final Activity activity;
    final boolean isText;
    /**
     * prefs is only stored by the constructor.
     */
    final SharedPreferences prefs;
    final ImageButton anchor;
    final SharedPreferences.Editor prefsHelper;
    final Map<String, Integer> shareCounts;
    /**
     * targets is read-only here and orders the grid; shareCounts is the map that choose
     * increments. Either may be null.
     */
    final Map<String, Integer> targets;
    final int screenWidth;
    final int screenHeight;
    public File imageFile;
    public int imageIndex;
    /**
     * Shares to the app just picked (MainPageFragment's direct share), run after the pick is stored.
     */
    public View.OnClickListener shareAction;
    List<ArticonItem> items;

    public SharePopupWindow(Activity activity, boolean isText, SharedPreferences prefs, ImageButton anchor,
                            SharedPreferences.Editor prefsHelper, Map<String, Integer> shareCounts,
                            Map<String, Integer> targets, int screenWidth, int screenHeight) {
        super(activity);
        this.activity = activity;
        this.isText = isText;
        this.prefs = prefs;
        this.anchor = anchor;
        this.prefsHelper = prefsHelper;
        this.shareCounts = shareCounts;
        this.targets = targets;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        setFocusable(true);
        setOutsideTouchable(true);
        // The division happens first, so a 1080 px wide screen gives 1080 / 10 * 9 = 972 px.
        setWidth(screenWidth / 10 * 9);
        setHeight(screenHeight / 10 * 8);
    }

    /**
     * Builds the grid of share targets as the popup's content.
     */
    public void showGrid() {
        // Text targets are queried afresh each time. Image targets come from the static
        // articonList, which is loaded once.
        items = isText ? loadTextTargets() : imageTargets();
        Collections.sort(items, new Comparator<ArticonItem>() {
            @Override
            public int compare(ArticonItem a, ArticonItem b) {
                // Higher counts come first. Collections.sort is stable, so apps with equal counts
                // keep their loaded order.
                return count(b.packageName) - count(a.packageName);
            }
        });
        View contentView = View.inflate(activity, R.layout.rowlayout_grid, null);
        GridView grid = (GridView) contentView.findViewById(R.id.gridview);
        grid.setBackgroundColor(Color.parseColor("#000000"));
        grid.setNumColumns(2);
        grid.setAdapter(new TargetAdapter());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(items.get(position));
            }
        });
        setContentView(contentView);
    }

    int count(String packageName) {
        // An app missing from targets, or a null map, counts as zero.
        Integer n = targets == null ? null : targets.get(packageName);
        return n == null ? 0 : n;
    }

    void choose(ArticonItem item) {
        String kind = isText ? "text" : "image";
        prefsHelper.putString(kind + "Sharing", item.packageName);
        prefsHelper.putString(kind + "SharingActiveName", item.activityName);
        prefsHelper.putString("chooseWhich", kind);
        // commit writes synchronously, so shareAction, run at the end, reads the new pick.
        prefsHelper.commit();
        if (shareCounts != null) {
            Integer n = shareCounts.get(item.packageName);
            // The first pick of a package stores 1, and each later pick adds one.
            shareCounts.put(item.packageName, n == null ? 1 : n + 1);
        }
        if (anchor != null) {
            anchor.setImageDrawable(item.icon);
        }
        dismiss();
        // This runs after dismiss and the stored pick, passing the anchor as the clicked view.
        if (shareAction != null) {
            shareAction.onClick(anchor);
        }
    }

    List<ArticonItem> imageTargets() {
        if (articonList == null) {
            articonList = ArticonRepository.loadArticons(activity);
        }
        // A copy is returned so that sorting never reorders the static list other popups share.
        return new ArrayList<ArticonItem>(articonList);
    }

    List<ArticonItem> loadTextTargets() {
        return ArticonRepository.loadTargets(activity, "text/plain");
    }

    final class TargetAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // items is null until showGrid has run.
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.rowlayout, null);
            }
            ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
            TextView label = (TextView) convertView.findViewById(R.id.label);
            icon.setImageDrawable(items.get(position).icon);
            ViewGroup.LayoutParams lp = icon.getLayoutParams();
            if (lp != null) {
                // The icon is a seventh of the screen width: 1080 / 7 = 154 px square. The size
                // changes only when the row layout gives the icon layout params.
                lp.width = screenWidth / 7;
                lp.height = screenWidth / 7;
                icon.setLayoutParams(lp);
            }
            label.setText(items.get(position).label);
            return convertView;
        }
    }
}
