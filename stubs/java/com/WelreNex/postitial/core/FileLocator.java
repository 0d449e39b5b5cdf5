// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): path under the app's private folders: the first segment is a Context.getDir folder.
package com.WelreNex.postitial.core;

import android.content.Context;

import java.io.File;

public final class FileLocator {

    public static File locate(final String path, final Context context) {
        final int slash = path.indexOf('/');
        if (slash < 0) {
            return context.getDir(path, Context.MODE_PRIVATE);
        }
        return new File(context.getDir(path.substring(0, slash), Context.MODE_PRIVATE), path.substring(slash + 1));
    }
}
