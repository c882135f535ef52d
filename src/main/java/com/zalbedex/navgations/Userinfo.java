/*
 * Fetches the current user's account details when the fragment's view is created and shows them in
 * text views. onCreateView binds the views, builds a request map with the stored session code and
 * the action code contact_info, and runs webService. postData picks between a fixed endpoint and a
 * stored base url. onPostExecute reads the first object of the returned JSON array: on status
 * error it shows an alert for known codes, otherwise it copies fields of the user_list object into
 * the views one at a time.
 */
package com.zalbedex.navgations;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.zalbedex.R;
import com.zalbedex.activities.HttpRequest;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Userinfo extends Fragment {
    TextView ip,usr, accno, cname, rene, sdis, spldisc, achrgs, exp, stat, pack, spack, chq, bnk, msg, pkgamt, totalpay, prevbal, prevpaym, disc, srvtax, cstat, cdate, sel;
    ProgressDialog progDialog;
    Spinner spinner_main, sub, units, ptype;
    EditText amt, bank, cheque, receipt, chequedate, smsno, cmt;
    String selectedusername;
    View rootview;
    SharedPreferences ratePrefs;
    SharedPreferences.Editor edit;
    AlertDialog.Builder popAlert;
    /**
     * Action code sent to the server; in the stored-url branch of postData it becomes the path
     * segment appended to the base url.
     */
    String acode="contact_info";
    TableLayout tbl;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootview = inflater.inflate(R.layout.userinfo, container, false);
        ratePrefs = getActivity().getSharedPreferences("com.zestwings.inetradius.SessionFile", Context.MODE_PRIVATE);
        edit = ratePrefs.edit();
        popAlert = new AlertDialog.Builder(getActivity());
        // A null listener on the Ok button still closes the dialog when pressed.
        popAlert.setCancelable(true).setNeutralButton("Ok", null);
        tbl = (TableLayout) rootview.findViewById(R.id.tbl);
        usr = (TextView) rootview.findViewById(R.id.usr);
        accno = (TextView) rootview.findViewById(R.id.accno);
        cname = (TextView) rootview.findViewById(R.id.cname);
        stat = (TextView) rootview.findViewById(R.id.stat);
        pack = (TextView) rootview.findViewById(R.id.pack);
        spack = (TextView) rootview.findViewById(R.id.spack);
        exp = (TextView) rootview.findViewById(R.id.exp);

       // The map holds the stored session code (empty if none is saved) and the action code;
       // postData reads both by key.
       Map<String, String> params = new LinkedHashMap<String, String>();
       params.put("psessid",ratePrefs.getString("code",""));
        params.put("acode", acode);
       // Runs on every view creation, so the details are fetched again whenever the fragment's
       // view is rebuilt.
       new webService().execute(params);

        return rootview;
    }



    /**
     * Takes one request map, returns the raw body from the background thread, and fills the views
     * in onPostExecute on the main thread.
     */
    class webService extends AsyncTask<Map, Integer, String> {
        @Override
        protected String doInBackground(Map... params) {

            return postData(params[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built from getActivity(), so the fragment must be attached when the task starts. The
            // dialog is cancelable, so the user may close it early, and onPostExecute still runs
            // and dismisses it.
            progDialog = ProgressDialog.show(getActivity(), "Requesting Our Server", "Fetching data.....", true);

            progDialog.setProgress(0);
            progDialog.setCancelable(true);
        }

        @Override
        protected void onPostExecute(String response) {
            progDialog.dismiss();
            JSONObject result3;
            try {


                // A response that is not a JSON array falls to the outer catch, which only logs
                // and leaves the views unchanged.
                JSONArray result1 = new JSONArray(response);
                Log.d("webService", "HTTP Request Result: 1" + result1.toString());

                try {
                    JSONObject result2 = result1.getJSONObject(0);
                   // optJSONObject gives null when user_list is missing or not an object; each
                   // field read below then throws inside its own try and is skipped.
                   result3 =  result2.optJSONObject("user_list");

                    if (result2.getString("status").equals("error")) {
                        if (result2.getString("status").equals("error")) {
                            // Codes 200 to 204 each map to one fixed alert; any other error code
                            // shows nothing.
                            if (result2.getString("error_code").equals("200")) {
                                popAlert.setTitle("Oops! Errors Found");
                                popAlert.setMessage("Unkown technical error.Please contact admin.");
                                popAlert.create().show();
                            } else if (result2.getString("error_code").equals("201")) {
                                popAlert.setTitle("Oops! Errors Found");
                                popAlert.setMessage("Incorrect username/password.");
                                popAlert.create().show();
                            } else if (result2.getString("error_code").equals("202")) {
                                popAlert.setTitle("Oops! Errors Found");
                                popAlert.setMessage("Session expired please login again.");
                                popAlert.create().show();
                            } else if (result2.getString("error_code").equals("203")) {
                                popAlert.setTitle("Oops! Errors Found");
                                popAlert.setMessage("Technical error.Please try again.");
                                popAlert.create().show();
                            } else if (result2.getString("error_code").equals("204")) {
                                popAlert.setTitle("Oops! Errors Found");
                                popAlert.setMessage("Permission denied.Please contact your administrator.");
                                popAlert.create().show();
                            }

                        }
                    } else {
                        // Each field is set inside its own try, so a missing key or an unfilled
                        // view skips only that field; a response without ipadr still fills the
                        // others.
                        try {
                            usr.setText(result3.getString("uname"));
                        } catch (Exception e) {

                        }
                        try {
                            accno.setText(result3.getString("acno"));
                        } catch (Exception e) {

                        }
                        try {
                            cname.setText(result3.getString("name"));
                        } catch (Exception e) {

                        }
                        try {
                            stat.setText(result3.getString("ac_status"));
                        } catch (Exception e) {

                        }
                        try {
                            cstat.setText(result3.getString("conn_status"));
                        } catch (Exception e) {

                        }
                        try {
                            pack.setText(result3.getString("pkgname"));
                        } catch (Exception e) {

                        }
                        try {
                            spack.setText(result3.getString("subpkg"));
                        } catch (Exception e) {

                        }
                        try {
                            ip.setText(result3.getString("ipadr"));
                        } catch (Exception e) {

                        }
                        try {
                            exp.setText(result3.getString("expiration"));
                        } catch (Exception e) {

                        }
                        try {
                            rene.setText(result3.getString("last_renew"));
                        } catch (Exception e) {

                        }
                        try {
                            sdis.setText(result3.getString("spl_discount"));
                        } catch (Exception e) {

                        }
                        try {
                            achrgs.setText(result3.getString("add_charges"));
                        } catch (Exception e) {

                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("txt",e.toString());
                }

            }catch (Exception e) {
                e.printStackTrace();
                Log.d("txt",e.toString());
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            progDialog.setProgress(progress[0]);
        }

        public String postData(Map data) {
            // Starts as the error-200 array, so a request that throws ends in the unknown
            // technical error alert in onPostExecute.
            String response = "[{\"status\":\"error\",\"error_code\":\"200\"}]";
            // the request map carries the session id, so only the action code is logged
            Log.d("txt", String.valueOf(data.get("acode")));
            try {
                // An empty stored url selects the fixed endpoint with the session id, action code
                // and username. Otherwise the stored url plus acode is used with only uid and cid
                // as query values, and no session value is sent.
                if(ratePrefs.getString("url","").equals("")) {
                    response = HttpRequest.get("https://op.radius-billing.example/admin/api/android/api.php?psessid=" + data.get("psessid") + "&acode=" + data.get("acode") + "&uname=" + ratePrefs.getString("username", "")).body();

                }else {
                    response = HttpRequest.get(ratePrefs.getString("url", "") + data.get("acode") + "?uid=" + ratePrefs.getString("uid", "") + "&cid=" + ratePrefs.getString("cid", "")).body();
                }
                // Prints the stored-url form of the request, even when the fixed endpoint was the
                // one called.
                System.out.println(ratePrefs.getString("url", "") + data.get("acode") + "?uid=" + ratePrefs.getString("uid", "") + "&cid=" + ratePrefs.getString("cid", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
    }

}
