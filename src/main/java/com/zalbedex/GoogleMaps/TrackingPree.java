/*
 * On creation, sends a GET request on a background task, built from session values in shared
 * preferences and the action code "tracking_emp". The reply is parsed as a JSON array, and its
 * first object decides the outcome. A "success" status launches EmpsInMap with the whole array as
 * the "track" extra, and an "error" status shows an alert chosen by error_code. When the request
 * throws, postData returns a preset error reply with code 200, so the user sees the generic
 * technical-error alert.
 */
package com.zalbedex.GoogleMaps;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TableLayout;
import android.widget.TextView;

import com.zalbedex.R;
import com.zalbedex.activities.HttpRequest;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrackingPree extends Activity {
    TextView accno, achrgs, bnk, cdate, chq, cname, cstat, exp, ip, msg, pack,
            rene, sdis, sel, spack, stat, usr;

    TableLayout tbl;
    /**
     * Serves as both the path segment appended to the base URL and the only value placed in the
     * request map.
     */
    String acode = "tracking_emp";
    AlertDialog.Builder popAlert;
    ProgressDialog progDialog;
    SharedPreferences ratePrefs;
    SharedPreferences.Editor edit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.monitersinmap);
        // This preferences file supplies the "url", "uid" and "cid" values that postData reads; a
        // missing value becomes an empty string.
        ratePrefs = getSharedPreferences("com.zestwings.inetradius.SessionFile",
                MODE_PRIVATE);
        edit = ratePrefs.edit();
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("acode", acode);
        webService webserv = new webService();
        webserv.execute(params);

    }

    class webService extends AsyncTask<Map, Integer, String> {

        @Override
        protected void onPostExecute(String result) {
            try {
                // Element 0 must exist and be an object; otherwise a JSONException is caught below
                // and printed, and nothing is shown.
                JSONArray object1 = new JSONArray(result);
                JSONObject object = object1.getJSONObject(0);
                Intent intent = new Intent(TrackingPree.this, EmpsInMap.class);
                intent.putExtra("track", object1.toString());
                System.out.println("this is latsss@@@" + object1.toString());

                // A status other than "success" or "error", or an error code outside 200–204, ends
                // here with no alert and no navigation.
                if (object.getString("status").equals("success")) {

                    startActivity(intent);

                } else if (object.getString("status").equals("error")) {
                    if (object.getString("error_code").equals("200")) {
                        popAlert = new AlertDialog.Builder(TrackingPree.this);
                        popAlert.setTitle("Oops! Errors Found");
                        popAlert.setMessage("Unkown technical error."
                                + "Please contact admin.");
                        popAlert.create().show();
                    } else if (object.getString("error_code").equals("201")) {
                        popAlert = new AlertDialog.Builder(TrackingPree.this);
                        popAlert.setTitle("Oops! Errors Found");
                        popAlert.setMessage("Incorrect username/password.");
                        popAlert.create().show();
                    } else if (object.getString("error_code").equals("202")) {
                        popAlert = new AlertDialog.Builder(TrackingPree.this);
                        popAlert.setTitle("Oops! Errors Found");
                        popAlert.setMessage("Session expired please login again.");
                        popAlert.create().show();
                    } else if (object.getString("error_code").equals("203")) {
                        popAlert = new AlertDialog.Builder(TrackingPree.this);
                        popAlert.setTitle("Oops! Errors Found");
                        popAlert.setMessage("Technical error." + "Please try again.");
                        popAlert.create().show();
                    } else if (object.getString("error_code").equals("204")) {
                        popAlert = new AlertDialog.Builder(TrackingPree.this);
                        popAlert.setTitle("Oops! Errors Found");
                        popAlert.setMessage("Permission denied."
                                + "Please contact your administrator.");
                        popAlert.create().show();
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            progDialog.setProgress(progress[0]);
        }

        public String postData(Map values) {
            // Returned unchanged when the request throws, and parsed in onPostExecute as error
            // code 200.
            String rpo = "[{\"status\":\"error\",\"error_code\":\"200\"}]";

            try {
                // The address is url + acode + "?uid=" + uid + "&cid=" + cid; for example, a base
                // of "X/" with uid 7 and cid 3 gives "X/tracking_emp?uid=7&cid=3". The body is
                // returned as-is for onPostExecute to parse.
                rpo = HttpRequest.get(
                        ratePrefs.getString("url", "") + values.get("acode")
                                + "?uid=" + ratePrefs.getString("uid", "")
                                + "&cid=" + ratePrefs.getString("cid", ""))
                        .body();
                System.out.println(ratePrefs.getString("url", "")
                        + values.get("acode") + "?uid="
                        + ratePrefs.getString("uid", "") + "&cid="
                        + ratePrefs.getString("cid", ""));
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            return rpo;
        }

        @Override
        protected String doInBackground(Map... values) {
            // Only the first map passed to execute is used.
            return postData(values[0]);
        }
    }
}
