/*
 * Looks up a last known location once, at construction, trying the GPS provider first and then the
 * network provider; no updates are requested, so the fix is whatever the system had cached.
 * Callers check canGetLocation before reading coordinates, which fall back to 0. showSettingsAlert
 * offers the system location settings screen.
 */
package com.zalbedex.Gpstracking;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * The device's last fix, from the GPS provider or else the network provider.
 */
public class GPSTracker {

    private final Context mContext;
    Location location;

    public GPSTracker(Context context) {
        mContext = context;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // The network provider is tried only while location is still null, that is when GPS is
            // disabled or had no cached fix.
            for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
                if (location == null && locationManager.isProviderEnabled(provider)) {
                    // This can return null, which leaves location null and lets the next provider
                    // try.
                    location = locationManager.getLastKnownLocation(provider);
                }
            }
        } catch (SecurityException e) {
            // no location permission: no fix
        }
    }

    public boolean canGetLocation() {
        return location != null;
    }

    public double getLatitude() {
        // Without a fix both getters return 0, which is a real coordinate, so only canGetLocation
        // tells the two cases apart.
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }

    /**
     * Offers the location settings screen.
     */
    public void showSettingsAlert() {
        new AlertDialog.Builder(mContext)
                .setTitle("Location settings")
                .setMessage("GPS is not enabled. Do you want to go to settings menu?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
