/*
 * Reads the bundled banners/Banners.json asset through the loader's context and turns each element
 * of its "banners" array into a BannerEntry, all during construction.
 */
package com.velrivio.banner_system.task;

import android.util.Log;

import com.velrivio.banner_system.util.AssetReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class BannerListParser {
    final LocalBannerLoader outer;
    List<BannerEntry> banners;

    /**
     * Parsing runs inside the constructor, so banners is filled by the time the caller reads it,
     * and the loader's context must already be set.
     */
    BannerListParser(LocalBannerLoader loader) {
        outer = loader;
        banners = new ArrayList<>();
        loadBannerList();
    }

    private void loadBannerList() {
        String jsonFileContent = AssetReader.loadJsonFromAsset(outer.context, "banners/Banners.json");

        try {
            JSONObject jsonObject = new JSONObject(jsonFileContent);
            JSONArray jsonArray = jsonObject.getJSONArray("banners");

            // Each object must carry all four string keys; a missing key throws, which ends the
            // loop and keeps only the entries read before it.
            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String bannerType = object.getString("bannerType");
                String localPath = object.getString("localPath");
                String packageName = object.getString("packageName");
                String targetLink = object.getString("targetLink");
                BannerEntry banner = new BannerEntry(bannerType, localPath, packageName, targetLink);
                banners.add(banner);
            }
        } catch (JSONException ex) {
            Log.e("BannerSystem", "ParseLocalBannerList - JSONException: " + ex.getMessage());
        }

    }
}
