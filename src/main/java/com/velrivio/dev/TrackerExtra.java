package com.velrivio.dev;

/**
 * Custom tracking data
 */
public final class TrackerExtra {
    public String stringValue = null;
    public int intValue = 0;

    TrackerExtra() {
        this.stringValue = null;
        this.intValue = 0;
    }
}
