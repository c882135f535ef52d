/*
 * Reads a destination latitude, longitude and label from the launching intent, takes the device's
 * current position from GPSTracker, and, when the internet and Google Play services are both
 * available, shows a map and draws a driving route between the two points. The route request runs
 * on GetRouteTask off the UI thread: it reads fromPosition and toPosition and writes the shared
 * document field, which onPostExecute then turns into a red polyline and two markers. Those
 * positions are set in the map-ready callback just before the task is executed, so the task must
 * not start earlier. When Play services are missing, a store-update prompt is shown instead; when
 * there is no connection, a dialog that closes the screen is shown.
 */
package com.zalbedex.GoogleMaps;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zalbedex.Gpstracking.GPSTracker;
import com.zalbedex.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

import org.w3c.dom.Document;

public class Tracking extends Activity {

    MapView mMapView;
    Document document;
    GMapV2GetRouteDirection v2GetRouteDirection;
    /**
     * fromPosition is the device position and toPosition the intent's destination; both are
     * assigned in onMapReady and read by GetRouteTask.doInBackground.
     */
    LatLng fromPosition, toPosition;
    GoogleMap mGoogleMap;
    Bundle extras;

    /**
     * Raw strings from the "lat" and "longe" extras, parsed into mlatte and mlongee in onCreate.
     */
    String mlate;
    String mlonge;
    Double mlatte, mlongee;
    String point;
    Boolean isInternetPresent = false;
    ConnectionDetector cd;
    GPSTracker gps;
    LocationManager locManager;
    Location location;
    /**
     * These stay at their default 0.0 when no location is available, so the route start, the
     * camera and the first marker are then placed at 0,0.
     */
    double longitude1, latitude1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.monitersinmap);
        // The extras and both coordinate strings must be present and numeric: these lines run
        // outside the try below, so a missing bundle or a malformed value throws out of onCreate.
        extras = getIntent().getExtras();
        mlate = extras.getString("lat");
        mlonge = extras.getString("longe");
        point = extras.getString("point");
        mlatte = Double.parseDouble(mlate);
        mlongee = Double.parseDouble(mlonge);
        gps = new GPSTracker(Tracking.this);

        // The device position is read once here and is not refreshed anywhere in this class.
        if (gps.canGetLocation()) {
            latitude1 = gps.getLatitude();
            longitude1 = gps.getLongitude();
            Toast.makeText(
                    getApplicationContext(),
                    "Your Location is - \nLat: " + latitude1 + "\nLong: "
                            + longitude1, Toast.LENGTH_LONG).show();
        } else {
            // Execution continues after the settings prompt, so the map setup below still runs,
            // using the zero coordinates.
            gps.showSettingsAlert();
        }

        try {
            cd = new ConnectionDetector(this);
            isInternetPresent = cd.isConnectedToInternet();
            if (isInternetPresent) {
                int status = GooglePlayServicesUtil
                        .isGooglePlayServicesAvailable(this);
                // Any result other than SUCCESS leads to the update prompt, and the map view is
                // never initialised, which is why onDestroy checks mMapView for null.
                if (status != ConnectionResult.SUCCESS) {
                    updateGoogleplay();
                } else {
                    v2GetRouteDirection = new GMapV2GetRouteDirection();
                    mMapView = (MapView) findViewById(R.id.mapView);
                    // MapView needs the activity lifecycle forwarded to it. onCreate and onResume
                    // are forwarded here, onResume right away so the map starts rendering without
                    // waiting for the activity's own resume; onDestroy releases it.
                    mMapView.onCreate(savedInstanceState);
                    mMapView.onResume();
                    mMapView.getMapAsync(new OnMapReadyCallback() {
                        @Override
                        public void onMapReady(GoogleMap mMap) {
                            mGoogleMap = mMap;
                            // The map is configured and the route requested only when fine or
                            // coarse location permission is already granted; otherwise the map
                            // stays blank and no request is made.
                            if (ActivityCompat
                                    .checkSelfPermission(
                                            getApplicationContext(),
                                            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                    || ActivityCompat
                                    .checkSelfPermission(
                                            getApplicationContext(),
                                            Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                mGoogleMap.setMyLocationEnabled(true);
                                mGoogleMap.getUiSettings()
                                        .setZoomControlsEnabled(true);
                                mGoogleMap.getUiSettings().setCompassEnabled(
                                        true);
                                mGoogleMap.getUiSettings()
                                        .setMyLocationButtonEnabled(true);
                                mGoogleMap.getUiSettings()
                                        .setAllGesturesEnabled(true);
                                mGoogleMap.setTrafficEnabled(true);
                                // These must be assigned before execute(), because doInBackground
                                // reads them on another thread.
                                fromPosition = new LatLng(latitude1, longitude1);
                                toPosition = new LatLng(mlatte, mlongee);
                                // Zoom level 15 centres the camera on the device position rather
                                // than on the destination.
                                mGoogleMap
                                        .moveCamera(CameraUpdateFactory
                                                .newLatLngZoom(
                                                        new LatLng(latitude1,
                                                                longitude1), 15));
                                GetRouteTask getRoute = new GetRouteTask();
                                getRoute.execute();
                            }
                        }
                    });
                }
            } else {
                AlertMessageDialog("No Internet Connection",
                        getResources().getString(R.string.app_name));
            }
        } catch (Exception e) {
            // An exception anywhere in the setup is only printed, and the activity keeps whatever
            // part of the screen was already built.
            System.out.println(e);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop means that leaving this screen ends it, so returning to it requires a
        // fresh launch with new extras.
        finish();
    }

    @Override
    protected void onDestroy() {
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Fetches the route document in the background and draws the result on the map; it shows a
     * blocking progress dialog for the whole duration.
     */
    private class GetRouteTask extends AsyncTask<String, Void, String> {
        private ProgressDialog Dialog;
        /**
         * Remains "" unless getDocument returns without throwing; onPostExecute checks this field,
         * which holds the same value as its result argument.
         */
        String response = "";

        @Override
        protected void onPreExecute() {
            Dialog = new ProgressDialog(Tracking.this);
            Dialog.setMessage("Loading route...");
            // The dialog cannot be dismissed by the user; it stays until onPostExecute.
            Dialog.setCancelable(false);
            Dialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            // Get All Route values
            try {
                // Runs off the UI thread and stores its result in the activity's document field,
                // which is only read after this method returns.
                document = v2GetRouteDirection.getDocument(fromPosition,
                        toPosition, "driving");
                response = "Success";
            } catch (Exception e) {
                System.out.println(e);
            }
            return response;

        }

        @Override
        protected void onPostExecute(String result) {

            try {
                // Clearing happens before the success check, so a failed request leaves the map
                // with no markers or route.
                mGoogleMap.clear();
                if (response.equalsIgnoreCase("Success")) {
                    // getDirection converts the document into an ordered list of points, and each
                    // point is appended in that order, so the polyline follows the route.
                    ArrayList<LatLng> directionPoint = v2GetRouteDirection
                            .getDirection(document);

                    PolylineOptions rectLine = new PolylineOptions()
                            .width(10).color(Color.RED);
                    for (int i = 0; i < directionPoint.size(); i++) {
                        rectLine.add(directionPoint.get(i));
                    }
                    LayoutInflater layoutInflator = (LayoutInflater) Tracking.this
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View view = layoutInflator.inflate(
                            R.layout.custommarker, null);

                    MarkerOptions marker = null;
                    // The loop runs exactly twice: pass 0 adds the device marker with hue 330
                    // (rose), and pass 1 adds the destination marker with hue 120 (green), titled
                    // with the "point" extra.
                    for (int i = 0; i < 2; i++) {
                        if (i == 0) {
                            marker = new MarkerOptions()
                                    .position(
                                            new LatLng(latitude1, longitude1))
                                    .title("your location");
                            marker.icon(BitmapDescriptorFactory
                                    .defaultMarker(330));

                            mGoogleMap.addMarker(marker);
                        }
                        if (i == 1) {
                            marker = new MarkerOptions().position(
                                    new LatLng(mlatte, mlongee)).title(point);
                            marker.icon(BitmapDescriptorFactory
                                    .defaultMarker(120));

                            mGoogleMap.addMarker(marker);
                        }
                    }
                    // The route line is added after both markers.
                    mGoogleMap.addPolyline(rectLine);
                }
            } catch (Exception e) {
                // A drawing failure is only printed; the dialog is still dismissed below.
                System.out.println();
            }

            // This sits outside the try, so the dialog is dismissed even when drawing throws. Once
            // the screen is destroyed its windows are gone, the dialog's too.
            if (!isDestroyed()) {
                Dialog.dismiss();
            }

        }

    }

    /**
     * Renders a view into a bitmap. It measures the view against the display's pixel width and
     * height, lays it out across the full screen, and then draws it onto an ARGB_8888 canvas sized
     * to the measured dimensions. The context must be an Activity, because of the cast.
     */
    public static Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels,
                displayMetrics.heightPixels);
        view.buildDrawingCache();
        // Bitmap.createBitmap throws IllegalArgumentException if the measured width or height is
        // zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
                view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }

    @SuppressWarnings("deprecation")
    public void AlertMessageDialog(String AlertMessage, String title) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(title);
        // set dialog message
        alertDialogBuilder.setMessage(AlertMessage).setCancelable(false)

        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        });

        alertDialogBuilder.show();

    }

    /**
     * A non-cancelable prompt whose only button opens the Play Services store page and then
     * finishes this activity.
     */
    public void updateGoogleplay() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Update Google Play Services");
        // set dialog message
        alertDialogBuilder
                .setMessage(
                        "This Application Want To Update You Google Play Services App")
                .setCancelable(false)
                .setPositiveButton("Update",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                callMarketPlace();
                                finish();
                            }

                        });
        alertDialogBuilder.show();

    }

    /**
     * Tries the market: scheme first; if no app can handle it, ActivityNotFoundException triggers
     * the web store address instead. Request code 1 is passed, but the caller finishes this
     * activity straight afterwards.
     */
    public void callMarketPlace() {
        try {
            startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=com.google.android.gms")), 1);
        } catch (ActivityNotFoundException e) {
            startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("https://play.google.com/store/apps/details?id=com.google.android.gms")),
                    1);
        }
    }

}
