/*
 * Stand-in for Google Play services (maps), which cannot run here: no map is drawn; the map keeps
 * what the app gives it so that a run can see it. See README.md, "Stand-ins".
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {
    public final LatLng target;
    public final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
