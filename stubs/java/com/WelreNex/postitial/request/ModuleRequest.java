// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): request handed from an ad module to the SDK.
package com.WelreNex.postitial.request;

public class ModuleRequest {
}
