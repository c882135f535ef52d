/*
 * Loads the current user's unpaid invoices from the billing server and lists them; tapping a row
 * opens Paypree for that invoice. onCreate reads the stored session code and runs webService with
 * the action code unpaid_list. The task shows a blocking progress dialog and fetches the response
 * off the main thread through postData. Back on the main thread it parses the JSON array and
 * either fills the list through Serchadapter, shows a "no data" message, or shows an alert for a
 * known error code. postData builds its request from values read out of the shared preferences, so
 * the session code, base url, uid, cid and auth_hash must already be stored there.
 */
package com.zalbedex.navgations;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalbedex.R;
import com.zalbedex.activities.HttpRequest;
import com.zalbedex.activities.Paypree;
import com.zalbedex.activities.MainActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class Serch extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    ListView serchlist;
    Serchadapter conadapter;
    EditText ser;
    Button serch;
    private RadioButton radioval;
    RadioGroup typ;
    /**
     * Captured as this so the anonymous listeners and the inner task can build dialogs and the
     * adapter without reaching for Serch.this.
     */
    final Context context = this;
    SharedPreferences ratePrefs;
    SharedPreferences.Editor edit;
    /**
     * Rebuilt on every successful response; each element carries the id, expire, finalamount and
     * cubal strings of one JSON entry.
     */
    ArrayList<not> val;
    /**
     * Action code sent to the server; in the stored-url branch of postData it is appended directly
     * to the base url.
     */
    String acode = "unpaid_list";
    ProgressDialog progDialog;
    AlertDialog.Builder popAlert;
    TextView msg;
    private EditText fromDateEtxt, toDateEtxt;
    private DatePickerDialog toDatePickerDialog;
    private DatePickerDialog fromDatePickerDialog;

    private SimpleDateFormat dateFormatter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.serch);
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        serchlist = (ListView) findViewById(R.id.serchlst);
        serchlist.setOnItemClickListener(this);
        msg = (TextView) findViewById(R.id.msg);
        ratePrefs = getSharedPreferences("com.zestwings.inetradius.SessionFile", Context.MODE_PRIVATE);
        edit = ratePrefs.edit();
        progDialog = new ProgressDialog(context);
        popAlert = new AlertDialog.Builder(context);
        // Shared alert builder: the Ok button only cancels, and each error branch sets its own
        // title and message before showing.
        popAlert.setCancelable(true).setNeutralButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Serch.this, MainActivity.class);
                startActivity(intent);
            }
        });
        // The map carries the stored session code (an empty string if none is saved) and the
        // action code; postData reads both back by key.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("psessid", ratePrefs.getString("code", ""));
        params.put("acode", acode);
        // Runs on each creation of the activity, so the list is fetched again whenever this screen
        // is rebuilt.
        new webService().execute(params);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the invoice number and balance from the tapped row's text views, which
        // Serchadapter filled from id and cubal, so Paypree receives exactly what is displayed.
        TextView invoice = (TextView) view.findViewById(R.id.invoice);
        TextView cbal = (TextView) view.findViewById(R.id.bal);
        Intent i = new Intent(Serch.this, Paypree.class);
        i.putExtra("invno", invoice.getText().toString());
        i.putExtra("currentbal", cbal.getText().toString());
        startActivity(i);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Returns true at the first network that ConnectivityManager reports as CONNECTED, and false
     * when the manager or its array is null or nothing is connected.
     */
    private boolean haveNetworkConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] netInfoArray = connectivityManager.getAllNetworkInfo();
            if (netInfoArray != null) {
                for (int i = 0; i < netInfoArray.length; i++) {
                    if (netInfoArray[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Takes one request map, returns the raw response body from the background thread, and does
     * all view updates in onPostExecute on the main thread.
     */
    private class webService extends AsyncTask<Map, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is indeterminate and not cancelable, so the screen stays blocked until
            // onPostExecute dismisses it.
            progDialog = ProgressDialog.show(context, "Requesting Our Server", "Fetching Data..", true);
            progDialog.setProgress(0);
            progDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(Map... params) {
            // Only the first map is used; any further maps passed to execute are ignored.
            return postData(params[0]);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            progDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String response) {
            // Dismissed before parsing so the dialog closes even when the parsing below throws.
            progDialog.dismiss();
            try {

                // The response must be a JSON array whose first object has a status key; text that
                // does not parse, or a missing key, lands in the outer catch, which leaves the
                // views as they were.
                JSONArray result = new JSONArray(response);
                // Any status value other than "error" counts as success, not only a specific
                // success word.
                if (!result.getJSONObject(0).getString("status").equals("error")) {
                    if (serchlist.getVisibility() == View.GONE) {
                        serchlist.setVisibility(View.VISIBLE);
                    }
                    msg.setVisibility(View.VISIBLE);

                    try {


                        // Extract data from json and store into ArrayList as class objects
                        val = new ArrayList<>();
                        // The list is read as a string and parsed again; org.json returns a nested
                        // array's JSON text from getString, so either an embedded array or a JSON
                        // string of one parses here.
                        JSONArray valarray = new JSONArray(result.getJSONObject(0).getString("unpaid_invoice_list"));
                        if (valarray.length() > 0) {
                            for (int i = 0; i < valarray.length(); i++) {
                                Log.d("Error", String.valueOf(i));
                                msg.setText("Unpaid Invoice List");
                                try {
                                    // An entry missing any of its four keys is logged and skipped,
                                    // so three entries with one lacking cubal give two rows.
                                    val.add(new not(valarray.getJSONObject(i).getString("id"),
                                            valarray.getJSONObject(i).getString("expire"), valarray.getJSONObject(i).getString("finalamount"), valarray.getJSONObject(i).getString("cubal")));
                                } catch (Exception e) {
                                    Log.d("Error", e.toString());
                                }
                            }


                            try {
                                // A new adapter replaces the old one on each response, so rows
                                // from an earlier load never mix with the new ones.
                                conadapter = new Serchadapter(context, val);
                                Log.d("Error", val.toString());
                                serchlist.setAdapter(conadapter);

                            } catch (Exception e) {
                                Log.d("Error", e.toString());
                            }
                        } else {
                            // An empty list array hides the list and shows "No Data Found...!" in
                            // its place.
                            if (msg.getVisibility() == View.GONE) {
                                msg.setVisibility(View.VISIBLE);
                            }
                            serchlist.setVisibility(View.GONE);
                            msg.setText("No Data Found...!");
                        }


                    } catch (JSONException e) {
                        Log.e("JSON", "There was an error parsing the JSON", e);
                    }
                } else if (result.getJSONObject(0).getString("status").equals("error")) {
                    // Codes 200 to 204 each map to one fixed alert; any other error code shows
                    // nothing and leaves the screen unchanged.
                    if (result.getJSONObject(0).getString("error_code").equals("200")) {
                        popAlert.setTitle("Oops! Errors Found");
                        popAlert.setMessage("Unkown technical error.Please contact admin.");
                        popAlert.create().show();
                    } else if (result.getJSONObject(0).getString("error_code").equals("201")) {
                        popAlert.setTitle("Oops! Errors Found");
                        popAlert.setMessage("Incorrect username/password.");
                        popAlert.create().show();
                    } else if (result.getJSONObject(0).getString("error_code").equals("202")) {
                        popAlert.setTitle("Oops! Errors Found");
                        popAlert.setMessage("Session expired please login again.");
                        popAlert.create().show();
                    } else if (result.getJSONObject(0).getString("error_code").equals("203")) {
                        popAlert.setTitle("Oops! Errors Found");
                        popAlert.setMessage("Technical error.Please try again.");
                        popAlert.create().show();
                    } else if (result.getJSONObject(0).getString("error_code").equals("204")) {
                        popAlert.setTitle("Oops! Errors Found");
                        popAlert.setMessage("Permission denied.Please contact your administrator.");
                        popAlert.create().show();
                    }

                }
            } catch (Exception e) {

            }


        }


        public String postData(Map data) {
            // Starts as the error-200 array, so a request that throws still reaches onPostExecute
            // and shows the unknown technical error alert.
            String response = "[{\"status\":\"error\",\"error_code\":\"200\"}]";

            try {

                // An empty stored url selects the fixed endpoint with the session id, action code
                // and username as query values. Otherwise the stored url is the base, with acode
                // appended and uid, cid and auth_hash as query values.
                if (ratePrefs.getString("url", "").equals("")) {
                    response = HttpRequest.get("https://op.radius-billing.example/admin/api/android/api.php?psessid=" + data.get("psessid") + "&acode=" + data.get("acode") + "&uname=" + ratePrefs.getString("username", "")).body();
                } else {
                    response = HttpRequest.get(ratePrefs.getString("url", "") + data.get("acode") + "?uid=" + ratePrefs.getString("uid", "") + "&cid=" + ratePrefs.getString("cid", "")+"&psessid=" + ratePrefs.getString("auth_hash", "")).body();
                }
                // Prints the stored-url form without its session value, even when the fixed
                // endpoint was the one requested.
                System.out.println(ratePrefs.getString("url", "") + data.get("acode") + "?uid=" + ratePrefs.getString("uid", "") + "&cid=" + ratePrefs.getString("cid", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }

            return response;
        }
    }


}
