// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): client of the ad server.
package com.WelreNex.postitial.core;

public interface HttpClient {

    BatchResponse send(BatchRequest request) throws TransientException, PermanentException;
}
