/*
 * Reads a JSON reply passed in the intent, puts one titled marker per employee entry on a map that
 * loads asynchronously, and centres the camera on the first entry. Tapping a marker starts
 * Tracking with that marker's coordinates and title. The MapView gets the activity's lifecycle
 * calls forwarded by hand.
 */
package com.zalbedex.GoogleMaps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zalbedex.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows each field-staff entry of the tracking reply (extra "track") as a marker; tapping one opens
 * the route to it.
 */
public class EmpsInMap extends Activity {
    MapView mMapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.monitersinmap);
        mMapView = (MapView) findViewById(R.id.mapView);
        // The saved state is forwarded before the map is requested, as MapView needs its own
        // onCreate call before it can load.
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();
        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                try {
                    // The extra must be a JSON array whose first object holds "emp_list";
                    // malformed JSON or a missing or non-numeric field throws, markers added
                    // before that point stay, and the click listener is still set.
                    JSONArray emps = new JSONArray(getIntent().getStringExtra("track"))
                            .getJSONObject(0).getJSONArray("emp_list");
                    for (int i = 0; i < emps.length(); i++) {
                        JSONObject emp = emps.getJSONObject(i);
                        LatLng position = new LatLng(emp.getDouble("lat"), emp.getDouble("lon"));
                        map.addMarker(new MarkerOptions().position(position).title(emp.getString("name")));
                        if (i == 0) {
                            // Only the first entry moves the camera, at zoom 12; an empty list
                            // leaves the camera where it was.
                            map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 12));
                        }
                    }
                } catch (Exception e) {
                    Log.d("txt", e.toString());
                }
                map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        // Coordinates go as strings under "lat" and "longe", and the title (the
                        // employee's name) under "point".
                        Intent intent = new Intent(EmpsInMap.this, Tracking.class);
                        intent.putExtra("lat", String.valueOf(marker.getPosition().latitude));
                        intent.putExtra("longe", String.valueOf(marker.getPosition().longitude));
                        intent.putExtra("point", marker.getTitle());
                        startActivity(intent);
                        // Returning true consumes the tap, so the map's default info window and
                        // camera move do not happen.
                        return true;
                    }
                });
            }
        });
    }
}
