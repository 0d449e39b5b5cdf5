/*
 * Lazily built singleton that holds the display size, the default SharedPreferences, ServerApi
 * settings and a shared BitmapCache. Width and height come from the saved preferences "appWidth"
 * and "appHeight". Only when one is missing is it measured from the default display and committed,
 * so later launches reuse the first measured size.
 */
package mobi.quarador.music.standard.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public final class DisplayConfig {

    private static DisplayConfig instance;
    public int width, height;
    public SharedPreferences preferences;
    public ServerApi settings;
    public BitmapCache bitmapCache;
    public int initialCount;
    private boolean debugMode = false;
    private Context context;
    private SharedPreferences.Editor editor;

    private DisplayConfig(boolean isDebugMode, Context appContext) {
        context = appContext;
        debugMode = isDebugMode;
        this.settings = ServerApi.getInstance(isDebugMode, this.context);
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        this.editor = this.preferences.edit();
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // The default of 0 means "not yet stored". A stored 0 is remeasured, while a stored 720 is
        // used as is without checking the current display.
        int appWidth = this.preferences.getInt("appWidth", 0);
        int appHeight = this.preferences.getInt("appHeight", 0);
        if (appWidth == 0) {
            width = dm.widthPixels;
            this.editor.putInt("appWidth", width).commit();
        } else {
            width = appWidth;
        }
        if (appHeight == 0) {
            height = dm.heightPixels;
            this.editor.putInt("appHeight", height).commit();
        } else {
            height = appHeight;
        }
        bitmapCache = new BitmapCache();
    }

    /**
     * Being synchronized ensures only one instance is built. After the first call, the isDebugMode
     * and appContext passed in are ignored.
     */
    public synchronized static DisplayConfig getInstance(boolean isDebugMode, Context appContext) {
        if (instance == null) {
            instance = new DisplayConfig(isDebugMode, appContext);
        }
        return instance;
    }

    /**
     * The view must already have layout params, or lp is null. A non-positive size keeps the
     * current value; for example, applySize(v, 200, 0) changes only the width.
     */
    public static ViewGroup.LayoutParams applySize(View v, int w, int h) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();

        if (w > 0) {
            lp.width = w;
        }

        if (h > 0) {
            lp.height = h;
        }

        v.setLayoutParams(lp);
        return lp;
    }


}
