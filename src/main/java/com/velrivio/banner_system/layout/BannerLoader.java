package com.velrivio.banner_system.layout;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.velrivio.banner_system.task.FetchJsonTask;
import com.velrivio.banner_system.task.LocalBannerLoader;
import com.velrivio.banner_system.task.RemoteBannerLoader;
import com.velrivio.banner_system.util.StorageUtil;

public final class BannerLoader {
    public LocalBannerLoader localStore;
    public RemoteBannerLoader remoteStore;

    private static Context appContext;
    private static BannerLoader instance;

    private BannerLoader(Context context) {
        appContext = context;
        localStore = new LocalBannerLoader(context);
        remoteStore = new RemoteBannerLoader(context);
    }

    public AsyncTask<String, Void, Void> fetchTask = null;

    public static BannerLoader getInstance(Context context) {
        if (StorageUtil.isLocalBannerListExist(context)) {
            if (context != appContext) {
                instance = new BannerLoader(context);
            }

            RemoteBannerLoader store = instance.remoteStore;

            // Work on the slot that is not currently in use
            if (StorageUtil.getBannerSlot(store.context) == 0) {
                store.bannerSlot = 1;
            } else {
                store.bannerSlot = 0;
            }

            String json = store.context.getSharedPreferences("banner_pref", Context.MODE_PRIVATE)
                    .getString("BannerList_" + store.bannerSlot, "");
            if (!TextUtils.isEmpty(json)) {
                store.parseRemoteBannerList(json);
            } else {
                // Pick the setting folder matching the screen density
                String densityName = "ldpi";
                float density = store.context.getResources().getDisplayMetrics().density;
                if (density >= 2.5f) {
                    densityName = "xxhdpi";
                } else if (density >= 1.75f) {
                    densityName = "xhdpi";
                } else if (density >= 1.25f) {
                    densityName = "hdpi";
                } else if (density >= 0.875f) {
                    densityName = "mdpi";
                }

                String url = System.getProperty("quarador.server", "http://203.0.113.10") + "/LocalPackageAPI/bannerSetting/" + densityName + "/"
                        + RemoteBannerLoader.settingFileName;
                new FetchJsonTask(store, (byte) 0).execute(new String[] {url});
            }
        } else {
            return null;
        }

        return instance;
    }

    public void clear() {
        remoteStore.recycleBanners();
        localStore.recycleBanners();
    }
}
