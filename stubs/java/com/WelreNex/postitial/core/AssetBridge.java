// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): reads images the SDK keeps under postitial-configuration/postitial-assets (downloaded from the ad network; none here).
package com.WelreNex.postitial.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

final class AssetBridge {

    private final Context context;

    AssetBridge(final Context context) {
        this.context = context;
    }

    Bitmap loadBitmap(final String name) {
        final File file = new File(FileLocator.locate("postitial-configuration/postitial-assets", context), name);
        return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }
}
