package com.velrivio.banner_system.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Utility Class used to get directory storage related data.
 */
public final class StorageUtil {
    private static String externalDir;

    public static boolean isLocalBannerListExist(Context context) {
        try {
            InputStream is = context.getAssets().open("banners/Banners.json");
            if (is != null) {
                is.close();
                return true;
            } else {
                return false;
            }
        } catch (IOException e) {
            Log.e("BannerSystem", "isLocalBannerListExist - IOException: " + e.getMessage());
        }
        return false;
    }

    /**
     * Convert to cache file
     * 
     * 將伺服器的檔案path轉換成快取路徑（取檔名）
     *
     */
    public static File getLocalFile(String fullPath) {
        StringBuilder sb = new StringBuilder();
        sb.append(getExternalDir()).append(File.separator).append(".velrivio").append(File.separator);

        String fileName;
        String[] strs = fullPath.split("/");
        fileName = strs[strs.length - 1];
        return new File(sb.append(fileName).toString());
    }

    public static int getBannerSlot(Context context) {
        SharedPreferences pref = context.getSharedPreferences("banner_pref", Context.MODE_PRIVATE);
        return pref.getInt("BannerSlot", -1);
    }

    /**
     * Get external storage dir
     */
    public static String getExternalDir() {
        if (externalDir == null) {
            externalDir = Environment.getExternalStorageDirectory().toString();
        }
        return externalDir;
    }

}
