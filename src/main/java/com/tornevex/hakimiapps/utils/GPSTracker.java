package com.tornevex.hakimiapps.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Reads the device's last known location from the GPS or the network provider. When a provider is
 * on but has no fix yet, canGetLocation is true and the coordinates stay 0.
 */
public class GPSTracker {

    private boolean canGetLocation = false;
    /**
     * Stays 0 when no fix was found.
     */
    private double latitude;
    private double longitude;

    public GPSTracker(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // GPS is tried first. The network provider is used only when GPS is off or has no
            // cached fix.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.isProviderEnabled(provider)) {
                    canGetLocation = true;
                    // No new fix is requested, so the location may be old, or null.
                    Location location = locationManager.getLastKnownLocation(provider);
                    if (location != null) {
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                        // Stops at the first fix, so a GPS fix wins over a network one.
                        break;
                    }
                }
            }
        } catch (SecurityException e) {
            // location permission not granted
            canGetLocation = false;
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
