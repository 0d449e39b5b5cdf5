// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): client id and config hash of the SDK.
package com.WelreNex.postitial.core;

public interface Config {

    String getClientId();

    String getHash();

    void setHash(String hash);
}
