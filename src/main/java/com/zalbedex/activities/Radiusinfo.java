/*
 * Fetches and shows a subscriber's connection details: IP address, protocol and last log-off time.
 * onCreate opens the session preferences, prepares an alert builder with an Ok button, and starts
 * webService with the session code and the radius_info action. postData performs the GET off the
 * UI thread, and onPostExecute either alerts on an error response or fills the three text views
 * from the user_list object. Of the view fields, only ipadr, proto, logl and tbl are assigned
 * here.
 */
package com.zalbedex.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.zalbedex.R;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Radiusinfo extends AppCompatActivity{
    TextView ipadr,proto,logl,spladdchrg,srvtax,totalpay,disc,pkgamt,prevbal,prevpaym,spldisc;
    SharedPreferences ratePrefs;
    AlertDialog.Builder popAlert;
    SharedPreferences.Editor edit;
    ProgressDialog progDialog;
    TableLayout tbl;
    final Context context = this;
    Spinner spinner_main,sub;
    Spinner ptype;
    Spinner units;
    /**
     * Action name sent with the request; when a stored url exists it becomes the path segment
     * appended to that url.
     */
    String acode = "radius_info";
    String selectedusername;
    EditText bank;
    EditText smsno;
    EditText amt;
    EditText cheque;
    EditText chequedate;
    EditText receipt;
    EditText cmt;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.radiusinfo);

        // Same preferences file Paypree and Payu open; postData reads url, username, uid and cid
        // from it.
        ratePrefs = getSharedPreferences("com.zestwings.inetradius.SessionFile", MODE_PRIVATE);
        edit = ratePrefs.edit();
        // onPreExecute assigns a new dialog from ProgressDialog.show over this one before the
        // request starts.
        progDialog = new ProgressDialog(context);
        popAlert = new AlertDialog.Builder(context);
        // The neutral Ok button is attached once here, so every alert later built from this
        // builder carries it and closes on tap.
        popAlert.setCancelable(true).setNeutralButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        ipadr=(TextView)findViewById(R.id.ipadr);
        tbl=(TableLayout)findViewById(R.id.tbl);
        proto=(TextView)findViewById(R.id.proto);
        logl=(TextView)findViewById(R.id.logl);

        Map<String, String> params = new LinkedHashMap<>();
        // Here the session code travels in the map, so postData's fixed-endpoint branch reads
        // psessid from values.
        params.put("psessid", ratePrefs.getString("code",""));
        params.put("acode", acode);

        new webService().execute(params);
    }



    class webService extends AsyncTask<Map, Integer, String> {
        @Override
        protected String doInBackground(Map... params) {

            return postData(params[0]);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cancelable, so the user can dismiss the dialog while the request continues;
            // onPostExecute dismisses it regardless.
            progDialog = ProgressDialog.show(context, "Requesting Our Server", "Fetching data.....", true);
            progDialog.setProgress(0);
            progDialog.setCancelable(true);
        }

        @Override
        protected void onPostExecute(String result) {
            progDialog.dismiss();
            JSONArray jArray;
            JSONObject jData;
            JSONObject jData3;
            try {
                // postData never returns null because it starts from a fallback error string, but
                // a non-array body still throws into the outer catch, which only logs.
                jArray = new JSONArray(result);
                Log.d("webService", "HTTP Request Result: 1" + jArray.toString());
                jData = jArray.getJSONObject(0);
                // optJSONObject gives null when user_list is missing; each getString below then
                // throws inside its own try, and that view keeps its layout text.
                jData3 = jData.optJSONObject("user_list");

                if(jData.getString("status").equals("error"))
                {
                    if(jData.getString("status").equals("error"))
                    {
                        // Codes 200 to 204 map to alerts; other codes show nothing, and a missing
                        // error_code lands in the outer catch.
                        if(jData.getString("error_code").equals("200"))
                        {
                            popAlert.setTitle("Oops! Errors Found");
                            popAlert.setMessage("Unkown technical error.Please contact admin.");
                            popAlert.create().show();
                        }
                        else if(jData.getString("error_code").equals("201"))
                        {
                            popAlert.setTitle("Oops! Errors Found");
                            popAlert.setMessage("Incorrect username/password.");
                            popAlert.create().show();
                        }
                        else if(jData.getString("error_code").equals("202"))
                        {
                            popAlert.setTitle("Oops! Errors Found");
                            popAlert.setMessage("Session expired please login again.");
                            popAlert.create().show();
                        }
                        else if(jData.getString("error_code").equals("203"))
                        {
                            popAlert.setTitle("Oops! Errors Found");
                            popAlert.setMessage("Technical error.Please try again.");
                            popAlert.create().show();
                        }
                        else if(jData.getString("error_code").equals("204"))
                        {
                            popAlert.setTitle("Oops! Errors Found");
                            popAlert.setMessage("Permission denied.Please contact your administrator.");
                            popAlert.create().show();
                        }
                    }

                }
                else
                {
                    // Separate try blocks let one missing key leave the other two views filled.
                    try{
                        ipadr.setText(jData3.getString("ipadr"));
                    }  catch (Exception e) {
                    }
                    try{
                        proto.setText(jData3.getString("protocol"));
                    }  catch (Exception e) {
                    }
                    try{
                        logl.setText(jData3.getString("lastlogoff"));
                    }  catch (Exception e) {
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Log.d("txt",e.toString());
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            progDialog.setProgress(progress[0]);
        }
        public String postData(Map values) {
            // Fallback that onPostExecute turns into the code 200 alert when the request throws.
            String response = "[{\"status\":\"error\",\"error_code\":\"200\"}]";
            Log.d("txt",values.toString());
            try {


                // An empty url selects the fixed endpoint with psessid, acode and username;
                // otherwise the request is base url plus acode plus "?&uid=...&cid=...", and the
                // session code is not sent.
                if (ratePrefs.getString("url", "").equals("")){

                    response =
                            HttpRequest.get("https://op.provider.example/admin/api/android/api.php?psessid=" +
                                    values.get("psessid")+"&acode="+values.get("acode")+"&uname="+ratePrefs.getString("username", ""))


                                    .body();
                }else{
                    response =
                            HttpRequest.get(
                                    ratePrefs.getString("url", "")+values.get("acode")+"?"

                                            +"&uid="+ratePrefs.getString("uid", "")+"&cid="+ratePrefs.getString("cid", ""))
                                    .body();
                }

                // Prints a URL built from the base url with psessid, acode, uid and cid as query
                // parameters; it is not the string passed to HttpRequest above.
                System.out.println(
                        ratePrefs.getString("url", "")+"?psessid="+values.get("psessid")+"&acode="+values.get("acode")+"&uid="+ratePrefs.getString("uid", "")+"?&cid="+ratePrefs.getString("cid", ""));



            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
    }



}
