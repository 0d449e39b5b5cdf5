// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): what PostitialApi.getManager gives.
package com.WelreNex.postitial.core;

public interface Manager {
}
