// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): device values sent with config requests.
package com.WelreNex.postitial.core;

public final class PlatformValues {
}
