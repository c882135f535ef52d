/*
 * Stand-in for Google Play services (maps), which cannot run here: no map is drawn; the map keeps
 * what the app gives it so that a run can see it. See README.md, "Stand-ins".
 */
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
    /** Play services are taken as present. */
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
