// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): what PostitialApi.getBacking gives.
package com.WelreNex.postitial.core;

public interface Backing {
}
