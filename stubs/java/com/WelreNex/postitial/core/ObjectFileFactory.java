// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): the file that holds one entry of a file cache.
package com.WelreNex.postitial.core;

import java.io.File;

public final class ObjectFileFactory {

    public File create(final File folder, final Object key) {
        return new File(folder, String.valueOf(key));
    }
}
