/*
 * Reads a one-time device location when constructed. It checks which of the network and GPS
 * providers are enabled, briefly registers itself for updates, and copies the last known fix into
 * latitude and longitude. The network provider is tried first, and GPS is tried only when network
 * gives no fix. The result is kept in package-visible fields rather than returned to callers, and
 * the listener callbacks do nothing.
 */
package com.velrivio.dev;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public final class LocationTracker implements LocationListener {

    private final Context context;

    protected LocationManager locationManager;
    public boolean gpsEnabled = false;
    boolean networkEnabled = false;

    /**
     * Set once at least one provider is enabled, even if neither provider then has a fix.
     */
    boolean hasProvider = false;

    /**
     * These stay at 0.0 when no provider is enabled or no last known location is found.
     */
    double latitude, longitude;

    Location lastLocation;

    public LocationTracker(Context context) {
        this.context = context;
        requestLocation();
    }

    private Location requestLocation() {
        try {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            // get GPS status
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            "=".concat(String.valueOf(gpsEnabled));
            // get network provider status
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            "=".concat(String.valueOf(networkEnabled));

            if (!gpsEnabled && !networkEnabled) {
                // cannot get location
            } else {
                hasProvider = true;

                if (networkEnabled) {
                    // Asks for updates at most every 60000 ms (one minute) and 10 m of movement;
                    // the finally block removes them again before the method returns.
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            60000, //in milliseconds
                            10, this);
                    if (locationManager != null) {
                        lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (lastLocation != null) {
                            latitude = lastLocation.getLatitude();
                            longitude = lastLocation.getLongitude();
                        }
                    }
                }
                // only if network didn't return a location
                if (gpsEnabled && lastLocation == null) {
                    locationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            60000, //in milliseconds
                            10, this);
                    if (locationManager != null) {
                        lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (lastLocation != null) {
                            latitude = lastLocation.getLatitude();
                            longitude = lastLocation.getLongitude();
                        }
                    }
                }
            }
        } catch (Exception e){
            // Any failure, such as a SecurityException when location permission is missing, is
            // printed, and the fields keep whatever was set before it.
            e.printStackTrace();
        } finally {
            // Runs on every exit path, so this listener never stays registered with the manager
            // after construction.
            if (locationManager != null) {
                locationManager.removeUpdates(this);
            }
        }
        return lastLocation;
    }

    @Override
    public final void onLocationChanged(Location location) { }

    @Override
    public final void onProviderDisabled(String provider) { }

    @Override
    public final void onProviderEnabled(String provider) { }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) { }
}
