package com.velrivio.banner_system.util;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public final class AssetReader {
    public static String loadJsonFromAsset(Context context, String filePath) {
        String json = null;
        try {
            InputStream is = context.getAssets().open(filePath);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            Log.e("BannerSystem", "loadJSONFromAsset - IOException: " + ex.getMessage());
            return null;
        }
        return json;
    }
}
