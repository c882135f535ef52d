/*
 * Stand-in for Google Play services (maps), which cannot run here: no map is drawn; the map keeps
 * what the app gives it so that a run can see it. See README.md, "Stand-ins".
 */
package com.google.android.gms.maps;

/** The map's controls; nothing is drawn, so the settings are only kept. */
public class UiSettings {
    boolean zoomControls, compass, myLocationButton, gestures;

    public void setZoomControlsEnabled(boolean enabled) { zoomControls = enabled; }

    public void setCompassEnabled(boolean enabled) { compass = enabled; }

    public void setMyLocationButtonEnabled(boolean enabled) { myLocationButton = enabled; }

    public void setAllGesturesEnabled(boolean enabled) { gestures = enabled; }
}
