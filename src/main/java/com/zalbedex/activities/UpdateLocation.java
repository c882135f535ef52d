/*
 * Lets the user fill latitude and longitude from a GPS tracker, send them to a server, and then
 * move on to MainActivity. onCreate wires the buttons and the location icon, and updateLocation
 * validates the two fields and checks connectivity before starting the background task
 * webService1. The task builds a GET request from session values kept in shared preferences, then
 * parses the JSON reply on the UI thread. On success it stores the coordinates in the same
 * preferences, which onCreate reads to skip this screen next time. One alert builder and one
 * progress dialog are shared by every path.
 */
package com.zalbedex.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalbedex.Gpstracking.GPSTracker;
import com.zalbedex.R;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateLocation extends AppCompatActivity {

    Button ultr, unow;
    ImageView navloc;
    EditText lati, longi;

    GPSTracker gps;

    ProgressDialog progDialog;

    Map<String, String> params;

    /**
     * Holds the session values that postData reads (url, auth_hash, uid, cid) and the lat/lon that
     * onPostExecute writes through edit.
     */
    SharedPreferences ratePrefs;
    SharedPreferences.Editor edit;

    final Context context = this;
    /**
     * A single builder is reused for every alert, and each caller sets both title and message
     * before create().show(), so no earlier text carries over.
     */
    AlertDialog.Builder popAlert;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.updatelocation);
        ratePrefs = getSharedPreferences("com.zestwings.inetradius.SessionFile", MODE_PRIVATE);
        edit = ratePrefs.edit();

        progDialog = new ProgressDialog(context);
        popAlert = new AlertDialog.Builder(context);
        // The Ok button is attached once here, so every dialog later built from popAlert includes
        // it.
        popAlert.setCancelable(true).setNeutralButton("Ok",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        // If either coordinate is already stored (non-empty), MainActivity is started at once;
        // this activity is not finished and keeps setting up its views beneath it.
        if (ratePrefs.getString("lat", "").length() != 0 || ratePrefs.getString("lon", "").length() != 0) {
            Intent intent = new Intent(UpdateLocation.this, MainActivity.class);
            startActivity(intent);
        }

        unow = (Button) findViewById(R.id.unow);
        ultr = (Button) findViewById(R.id.ultr);
        navloc = (ImageView) findViewById(R.id.navloc);
        lati = (EditText) findViewById(R.id.lat);
        longi = (EditText) findViewById(R.id.lon);

        ultr.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Going on without sending a location is allowed only when some network reports
                // CONNECTED; otherwise the connectivity alert is shown.
                if (haveNetworkConnection()) {
                    Intent i = new Intent(UpdateLocation.this, MainActivity.class);
                    startActivity(i);
                } else {
                    popAlert.setTitle("Connectivity Issues");
                    popAlert.setMessage("Please make sure that you are connected to an Active Internet connection to Login!");
                    popAlert.create().show();
                }
            }
        });

        navloc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // create class object
                gps = new GPSTracker(UpdateLocation.this);

                // check if GPS enabled
                if (gps.canGetLocation()) {

                    double latitude = gps.getLatitude();
                    double longitude = gps.getLongitude();

                    // Double.toString turns 12.5 into "12.5", and updateLocation later sends this
                    // text unchanged.
                    lati.setText(Double.toString(latitude));
                    longi.setText(Double.toString(longitude));
                    Toast.makeText(getApplicationContext(), "Your Location is - \nLat: " + latitude + "\nLong: " + longitude, Toast.LENGTH_LONG).show();
                } else {
                    // can't get location
                    // GPS or Network is not enabled
                    // Ask user to enable GPS/network in settings
                    gps.showSettingsAlert();
                }

            }
        });
    }

    /**
     * Only the first missing field is reported, because the second check also requires error == 0;
     * with both fields empty the latitude message is the one shown.
     */
    public void updateLocation(View v) {
        String errorTxt = "error";
        int error = 0;

        if (lati.getText().toString().length() == 0) {
            errorTxt = "Please press Icon For Latitude & Longitude";
            error++;
        }

        if (longi.getText().toString().length() == 0 && error == 0) {
            errorTxt = "Please press Icon For Longitude & Longitude";
            error++;
        }

        if (error > 0) {
            popAlert.setTitle("Oops! Errors Found");
            popAlert.setMessage(errorTxt);
            popAlert.create().show();
        } else {
            if (haveNetworkConnection()) {
                // These keys are the ones postData reads back with data.get, and acode becomes the
                // path segment of the request.
                Map<String, String> params = new LinkedHashMap<String, String>();
                params.put("acode", "location_update");
                params.put("lat", lati.getText().toString());
                params.put("lon", longi.getText().toString());
                webService1 wb1 = new webService1();
                // postData runs off the UI thread, and its string result is handed to
                // onPostExecute on the UI thread.
                wb1.execute(params);
            } else {
                popAlert.setTitle("Connectivity Issues");
                popAlert.setMessage("Please make sure that you are connected to an Active Internet connection to Login!");
                popAlert.create().show();
            }
        }
    }

    /**
     * Returns true as soon as any network reports CONNECTED, and false when the manager or its
     * network array is null or none is connected.
     */
    private boolean haveNetworkConnection() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            if (netInfo != null) {
                for (NetworkInfo ni : netInfo) {
                    if (ni.getState() == NetworkInfo.State.CONNECTED)
                        return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Only the first map passed to execute is used, as doInBackground reads data[0] alone.
     */
    private class webService1 extends AsyncTask<Map, Integer, String> {
        @Override
        protected String doInBackground(Map... data) {
            return postData(data[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is indeterminate and can't be cancelled, so the user is blocked until
            // onPostExecute dismisses it.
            progDialog = progDialog.show(UpdateLocation.this.context, "Requesting Our Server", "Fetching data.....", true);
            progDialog.setProgress(0);
            progDialog.setCancelable(false);
        }


        @Override
        protected void onPostExecute(String result) {
        	// Dismissed before parsing, so the dialog closes even when the reply can't be parsed.
        	progDialog.dismiss();
            try {
                // The reply must be a JSON array whose first object has a status field; a parse
                // failure or missing key falls into the catch, which only logs, so the user sees
                // no message.
                JSONArray sr1 = new JSONArray(result);
                Log.d("webService", "HTTP Request Result: 1" + sr1.toString());
                JSONObject json = sr1.getJSONObject(0);
                if (json.getString("status").equals("success")) {
                    Toast.makeText(UpdateLocation.this, "Location Updated Sucessfully...", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(UpdateLocation.this, MainActivity.class);
                    // The saved text is what onCreate checks on later launches; commit writes
                    // synchronously, so the values are stored before MainActivity starts.
                    edit.putString("lat", lati.getText().toString());
                    edit.putString("lon", longi.getText().toString());
                    edit.commit();
                    startActivity(intent);
                } else if (json.getString("status").equals("error")) {
                    // Only codes 200 to 204 produce an alert; any other code, or a status other
                    // than success or error, leaves the screen silent.
                    if (json.getString("error_code").equals("200")) {
                        popAlert.setTitle("Oops! Errors Found");
                        popAlert.setMessage("Unkown technical error.Please contact admin.");
                        popAlert.create().show();
                    } else if (json.getString("error_code").equals("201")) {
                        popAlert.setTitle("Oops! Errors Found");
                        popAlert.setMessage("Branch Not Found.");
                        popAlert.create().show();
                    } else if (json.getString("error_code").equals("202")) {
                        popAlert.setTitle("Oops! Errors Found");
                        popAlert.setMessage("Session expired please login again.");
                        popAlert.create().show();
                    } else if (json.getString("error_code").equals("203")) {
                        popAlert.setTitle("Oops! Errors Found");
                        popAlert.setMessage("Technical error.Please try again.");
                        popAlert.create().show();
                    } else if (json.getString("error_code").equals("204")) {
                        popAlert.setTitle("Oops! Errors Found");
                        popAlert.setMessage("Permission denied.Please contact your administrator.");
                        popAlert.create().show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("txt", e.toString());
            }
        }

        /*
         * Sends the location to the server as a GET request with session query parameters
         */
        public String postData(Map data) {
            // If the request throws, this is returned and onPostExecute shows the error 200 alert.
            String result = "[{\"status\":\"error\",\"error_code\":\"200\"}]";
            Log.d("txt", data.toString());
            try {
                // The URL is plain concatenation with no encoding: a stored base B gives
                // Blocation_update?lat=…&lon=…&psessid=…&uid=…&cid=…, and missing preferences add
                // empty strings. The body of the response replaces the default result.
                result = HttpRequest.get(ratePrefs.getString("url", "") + data.get("acode") + "?lat=" + data.get("lat") + "&lon=" + data.get("lon") + "&psessid=" + ratePrefs.getString("auth_hash", "") + "&uid=" + ratePrefs.getString("uid", "") + "&cid=" + ratePrefs.getString("cid", "")).body();
                // Prints the same URL with the session hash masked as ***.
                System.out.println(ratePrefs.getString("url", "") + data.get("acode") + "?lat=" + data.get("lat") + "&lon=" + data.get("lon") + "&psessid=***" + "&uid=" + ratePrefs.getString("uid", "") + "&cid=" + ratePrefs.getString("cid", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Sets the dialog's progress to the first value passed in.
            progDialog.setProgress(values[0]);
        }
    }
}
