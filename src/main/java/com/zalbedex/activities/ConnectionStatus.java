/*
 * Lets a logged-in user check the status of a connection request. The submit button checks that
 * some network is up, then puts the stored session code and the referal field into a map and hands
 * it to the webService task. The task shows a blocking progress dialog and posts the values as a
 * form on a background thread, to the stored base URL plus the action code. Back on the UI thread
 * it parses the JSON reply and shows either the returned status or an error message through one
 * shared alert builder. The base URL and session code are only read from the shared preferences
 * file here, never written.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalbedex.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ConnectionStatus extends AppCompatActivity implements View.OnClickListener {
    TextView rene,cdate,stat,cstat,msg,spack,pack,tid,chq,achrgs,sel,sdis,bnk,exp,usr,accno;
    Spinner sub;
    Button submit;
    ProgressDialog progDialog;
    /**
     * The activity itself, kept final so the anonymous listeners and the inner task can build
     * dialogs with it.
     */
    final Context context = this;
    Spinner ptype;
    Spinner spinner_main;
    Spinner spinner_area;
    /**
     * One builder is reused for every alert, and values set on it earlier stay there, so each call
     * site sets both title and message before create().
     */
    AlertDialog.Builder popAlert;
    String username,bid,cid,aid;
    EditText referal,address,cmt,cheque,bank,amt;

    SharedPreferences ratePrefs;
    SharedPreferences.Editor edit;
    int  i;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.connectionstatus);
        // The other screens open the same preferences file: "code" holds the session id, and "url"
        // holds the API base that postData puts in front of the action code.
        ratePrefs = getSharedPreferences("com.zestwings.inetradius.SessionFile", MODE_PRIVATE);
        edit = ratePrefs.edit();


        progDialog = new ProgressDialog(context);
        popAlert = new AlertDialog.Builder(context);
        // Ok only cancels the dialog; no other action follows an alert.
        popAlert.setCancelable(true)
                .setNeutralButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.cancel();
                            }
                        });


        referal = (EditText) findViewById(R.id.refer);
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts LoginActivity as a new activity rather than finishing this one.
                Intent intent = new Intent(ConnectionStatus.this, LoginActivity.class);
                startActivity(intent);

            }
        });

        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check fails only when no network of any type is connected, and then no
                // request is sent.
                if (!haveNetworkConnection()) {
                    popAlert.setTitle("Connectivity Issues");
                    popAlert.setMessage("Please make sure that you are connected to an Active Internet connection.");
                    popAlert.create().show();
                }
                else
                {
                    // acode is not posted as a form field; postData appends it to the base URL to
                    // choose the endpoint. A missing "code" preference sends an empty psessid, and
                    // the referal text goes out as typed, without trimming.
                    Map<String, String> params = new LinkedHashMap<String, String>();
                    params.put("acode", "connection_stat");
                    params.put("psessid", ratePrefs.getString("code", ""));
                    params.put("referal", referal.getText().toString());

                    new webService().execute(params);

                }
            }
        });

    }
        /**
         * Returns true at the first network whose state is CONNECTED, whatever its type. It
         * returns false when the manager is null, reports no networks, or has none connected.
         */
        private boolean haveNetworkConnection() {
            boolean haveConnectedWifi = false;


            ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo[] info = connectivity.getAllNetworkInfo();
                if (info != null) {
                    for (int i = 0; i < info.length; i++) {


                        if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }

                    }
                }
            }
            return haveConnectedWifi;
        }


        /**
         * Required by View.OnClickListener; the back and submit views use their own anonymous
         * listeners.
         */
        @Override
        public void onClick(View v) {

        }


    /**
     * Input is the parameter map and output is the raw response text. doInBackground runs the HTTP
     * call off the UI thread, and the other callbacks run on it.
     */
    private class webService extends AsyncTask<Map, Integer, String> {
        @Override
        protected String doInBackground(Map... params) {
            return postData(params[0]);

        }

        // -- gets called just before thread begins
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Replaces the dialog built in onCreate. It is indeterminate and not cancelable, so
            // the user waits until onPostExecute dismisses it.
            progDialog = ProgressDialog.show(context,
                    "Requesting Our Server", "Fetching data.....", true);

            progDialog.setProgress(0);
            progDialog.setCancelable(false);


        }

        // -- called from the publish progress
        // -- notice that the datatype of the second param gets passed to this
        // method
        @Override
        protected void onProgressUpdate(Integer... progress) {

            progDialog.setProgress(progress[0]);

        }

        // -- called as soon as doInBackground method completes
        // -- notice that the third param gets passed to this method

        @Override
        protected void onPostExecute(String result) {


            progDialog.dismiss();
            try {

                // Expects a JSON array whose first object carries "status". Malformed text, an
                // empty array or a missing key throws into the catch, which only logs, so the user
                // sees no message.
                JSONArray jArray = new JSONArray(result);
                Log.d("webService", "HTTP Request Result: 1" + jArray.toString());

                JSONObject data = jArray.getJSONObject(0);

                // Checking for errors

                if (data.getString("status").equals("success")) {
                    popAlert.setTitle("Connection Request Status");
                    popAlert.setMessage(data.getString("connection_status"));
                    popAlert.create().show();
                } else if (data.getString("status").equals("error")) {
                    if (data.getString("status").equals("error")) {

                        // postData's fallback reply has error_code 200, so a failed network call
                        // ends here with the unknown-error message.
                        if (data.getString("error_code").equals("200")) {
                            popAlert.setTitle("Oops! Errors Found");
                            popAlert.setMessage("Unkown technical error.Please contact admin.");
                            popAlert.create().show();

                        } else if (data.getString("error_code").equals("201")) {
                            popAlert.setTitle("Oops! Errors Found");
                            popAlert.setMessage("Branch Not Found.");
                            popAlert.create().show();

                        } else if (data.getString("error_code").equals("202")) {
                            popAlert.setTitle("Oops! Errors Found");
                            popAlert.setMessage("Session expired please login again.");
                            popAlert.create().show();

                        } else if (data.getString("error_code").equals("203")) {
                            popAlert.setTitle("Oops! Errors Found");
                            popAlert.setMessage("Technical error.Please try again.");
                            popAlert.create().show();

                        } else if (data.getString("error_code").equals("204")) {
                            popAlert.setTitle("Oops! Errors Found");
                            popAlert.setMessage("Permission denied.Please contact your administrator.");
                            popAlert.create().show();

                        }

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.d("txt", e.toString());
                // Do nothing
            }
        }

        // Form the request parameters and post them to the server
        public String postData(Map data) {
            // Returned when the request throws; it parses as status error with code 200.
            String st = "[{\"status\":\"error\",\"error_code\":\"200\"}]";
            // Log only the parameter names so the session id stays out of the log
            Log.d("txt", data.keySet().toString());
            try {

                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // If the map lacks referal or psessid, this throws NullPointerException, and the
                // outer catch leaves st at its default.
                nameValuePairs.add(new BasicNameValuePair("referal", data.get("referal").toString().toString()));
                nameValuePairs.add(new BasicNameValuePair("psessid", data.get("psessid").toString()));


                try {
                    HttpClient httpclient = new DefaultHttpClient();
                    // The endpoint is the stored base URL followed directly by the action code,
                    // e.g. ".../api/" plus "connection_stat" gives ".../api/connection_stat". No
                    // separator is added between them.
                    HttpPost httppost = new HttpPost(ratePrefs.getString("url", "") + data.get("acode").toString() + "");
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse response = httpclient.execute(httppost);
                    System.out.println("thsi is httttttppost&&&" + httppost);
                    // st is replaced only after a response arrives, and the body is returned
                    // whatever the HTTP status code.
                    st = EntityUtils.toString(response.getEntity());

                    Log.v("log_tag", "In the url" + httppost);
                    Log.v("log_tag", "In the try Loop" + st);

                } catch (Exception e) {
                    Log.v("log_tag", "Error in http connection " + e.toString());

                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            return st;
        }
    }
}
