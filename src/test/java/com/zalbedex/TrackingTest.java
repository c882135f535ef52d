/*
 * Checks the technician map. The main screen's button passes through TrackingPree to a map with
 * one marker per technician, and tapping a marker starts the route screen with that marker's
 * position and name. The second test gives Robolectric a device location and checks the route line
 * drawn from it to the target.
 */
package com.zalbedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.zalbedex.GoogleMaps.EmpsInMap;
import com.zalbedex.GoogleMaps.Tracking;
import com.zalbedex.GoogleMaps.TrackingPree;
import com.zalbedex.activities.MainActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class TrackingTest extends AppTest {

    /**
     * getMapAsync delivers the map through a callback, and the one-slot array lets the lambda
     * store it; the result is null unless the callback has run before getMapAsync returns.
     */
    static GoogleMap map(Activity screen) {
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) screen.findViewById(R.id.mapView)).getMapAsync(m -> map[0] = m);
        return map[0];
    }

    @Test
    public void techniciansAreMarkedAndATapOpensTheRoute() {
        MainActivity main = AccountTest.myAccount("ravi", "ravi123");
        TrackingPree pree = start(TrackingPree.class, open(main, R.id.button7, TrackingPree.class));
        Intent track = waitForStart(pree, EmpsInMap.class);
        // A second started activity would mean the screen opened the map more than once.
        assertNull("the map screen opens once", shadowOf(pree).getNextStartedActivity());

        EmpsInMap emps = start(EmpsInMap.class, track);
        GoogleMap map = map(emps);
        assertEquals(2, map.getMarkers().size());
        assertEquals("Suresh", map.getMarkers().get(0).getTitle());
        assertEquals("Anil", map.getMarkers().get(1).getTitle());

        // Tapping the second marker must send that marker's own coordinates and title as string
        // extras.
        map.tap(map.getMarkers().get(1));
        Intent route = waitForStart(emps, Tracking.class);
        assertEquals("12.9352", route.getStringExtra("lat"));
        assertEquals("77.6245", route.getStringExtra("longe"));
        assertEquals("Anil", route.getStringExtra("point"));
    }

    @Test
    public void routeRunsFromTheDeviceFixToTheTechnician() {
        // Grants fine location and leaves only the network provider enabled with a last known fix,
        // so the start point can only come from that fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(12.95);
        fix.setLongitude(77.6);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

        Tracking tracking = start(Tracking.class,
                new Intent().putExtra("lat", "12.9716").putExtra("longe", "77.5946").putExtra("point", "Suresh"));
        GoogleMap map = map(tracking);
        // The polyline appears after the screen starts, so poll for it.
        waitFor("route", () -> !map.getPolylines().isEmpty());
        List<LatLng> route = map.getPolylines().get(0).getPoints();
        // Ten points: the first is the device fix at 12.95, 77.6; index 4 has the target latitude
        // and the last point has the target longitude.
        assertEquals(10, route.size());
        assertEquals(12.95, route.get(0).latitude, 1e-9);
        assertEquals(77.6, route.get(0).longitude, 1e-9);
        assertEquals(12.9716, route.get(4).latitude, 1e-9);
        assertEquals(77.5946, route.get(9).longitude, 1e-9);
        // One marker for the device position and one for the target, in that order.
        assertEquals(2, map.getMarkers().size());
        assertEquals("your location", map.getMarkers().get(0).getTitle());
        assertEquals("Suresh", map.getMarkers().get(1).getTitle());
    }
}
