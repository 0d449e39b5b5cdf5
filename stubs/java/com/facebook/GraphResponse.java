// Stand-in for the Facebook Android SDK's GraphResponse: carries nothing.
package com.facebook;

public final class GraphResponse {
    GraphResponse() {
    }
}
