package mobi.quarador.music.standard.articon;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Looks up the installed apps the articons (stickers) and images can be shared to, and the icons
 * of the installed quarador apps.
 */
public final class ArticonRepository {

    private ArticonRepository() {
    }

    /**
     * Every activity that accepts ACTION_SEND of an image, in the order the package manager
     * gives.
     */
    public static List<ArticonItem> loadArticons(Context context) {
        return loadTargets(context, "image/*");
    }

    /**
     * Every activity that accepts ACTION_SEND of the given type, in the order the package manager
     * gives.
     */
    public static List<ArticonItem> loadTargets(Context context, String type) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        List<ArticonItem> list = new ArrayList<ArticonItem>();
        for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            ArticonItem item = new ArticonItem();
            item.packageName = info.activityInfo.packageName;
            item.activityName = info.activityInfo.name;
            item.label = String.valueOf(info.loadLabel(pm));
            item.shareName = item.label + "(" + item.packageName + ")";
            item.icon = info.loadIcon(pm);
            list.add(item);
        }
        return list;
    }

    /**
     * The icons of the installed quarador apps (this one included), keyed by app name, which is
     * the album title each app gives its playlist group.
     */
    public static Map<String, Drawable> forContext(Context context) {
        PackageManager pm = context.getPackageManager();
        Map<String, Drawable> icons = new HashMap<String, Drawable>();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            if (info.packageName.startsWith("quarador.android.")) {
                icons.put(String.valueOf(pm.getApplicationLabel(info)), pm.getApplicationIcon(info));
            }
        }
        return icons;
    }

    /**
     * The file the image/text sharing choices are copied to, shared by the quarador apps.
     */
    public static File getArticonFile(Context context) {
        return new File(Environment.getExternalStorageDirectory().getPath() + "/.velrivio/ImageTextSharingPref");
    }
}
