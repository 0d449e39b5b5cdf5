// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): settings of an ad format.
package com.WelreNex.postitial.core;

public interface FormatConfig {

    boolean isEnabled();
}
