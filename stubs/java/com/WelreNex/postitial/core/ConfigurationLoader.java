// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): loads the settings; they come from the ad server, so none here.
package com.WelreNex.postitial.core;

import java.io.File;

final class ConfigurationLoader {

    static Configuration<String, String> load(final File folder) {
        return new Configuration<String, String>();
    }
}
