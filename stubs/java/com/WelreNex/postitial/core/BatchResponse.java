// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): answer of the ad server to a BatchRequest.
package com.WelreNex.postitial.core;

public final class BatchResponse {

    private final String hash;

    public BatchResponse(final String hash) {
        this.hash = hash;
    }

    public String getHash() {
        return hash;
    }
}
