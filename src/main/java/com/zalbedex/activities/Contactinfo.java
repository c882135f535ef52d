/*
 * Shows the logged-in user's registered and alternate mobile numbers and email addresses. onCreate
 * binds the four text views and at once starts the webService task with the session code and the
 * action code set in the constructor, with no network check first. The task fetches JSON with a
 * GET request and shows an alert for a reported error. Otherwise it copies fields from the
 * "user_list" object into the views. Which URL is built depends on whether a base URL is stored in
 * the shared preferences.
 */
package com.zalbedex.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.zalbedex.R;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Contactinfo extends AppCompatActivity  {
   TextView disc,prevbal,spldisc,pkgamt,regem,alem,prevpaym,totalpay,regm,altno,srvtax,spladdchrg;
    TableLayout tbl;
    String acode,selectedusername;
    EditText smsno,cmt,cheque,bank,amt,receipt,chequedate;
    Spinner ptype,units,sub;
    Spinner spinner_main;
    AlertDialog.Builder popAlert;
    SharedPreferences ratePrefs;
    SharedPreferences.Editor edit;
    final Context context = this;
    ProgressDialog progDialog;
    /**
     * Set before onCreate runs, so the request built there always asks for contact_info.
     */
    public Contactinfo() {
        this.acode = "contact_info";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);



        setContentView(R.layout.contactinfo);
        ratePrefs = getSharedPreferences("com.zestwings.inetradius.SessionFile", MODE_PRIVATE);
        edit = ratePrefs.edit();


        progDialog = new ProgressDialog(context);
        popAlert = new AlertDialog.Builder(context);
        popAlert.setCancelable(true)
                .setNeutralButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.cancel();
                            }
                        });



        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back opens MainActivity, not the login screen.
                Intent intent = new Intent(Contactinfo.this, MainActivity.class);
                startActivity(intent);

            }
        });

        regm=(TextView) findViewById(R.id.regm);

        tbl = (TableLayout) findViewById(R.id.tbl);


        altno=(TextView) findViewById(R.id.altno);
        regem=(TextView) findViewById(R.id.regem);
        alem=(TextView) findViewById(R.id.altem);



        // The request goes out each time onCreate runs, so a recreated activity fetches again.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("psessid", ratePrefs.getString("code", ""));
        params.put("acode", acode);
        new webService().execute(params);


    }


    class webService extends AsyncTask<Map, Integer, String> {
        @Override
        protected String doInBackground(Map... params) {
            return postData(params[0]);

        }

        // -- gets called just before thread begins
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progDialog = ProgressDialog.show(context,
                    "Requesting Our Server", "Fetching data.....", true);

            progDialog.setProgress(0);
            // Unlike the other screens, this dialog can be cancelled. Cancelling only hides it:
            // the task keeps running and onPostExecute still fills the views.
            progDialog.setCancelable(true);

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


            JSONArray jArray = null;
            JSONObject data = null;
            JSONObject data1 = null;
            try {

                jArray = new JSONArray(result);
                Log.d("webService", "HTTP Request Result: 1" + jArray.toString());
                data = jArray.getJSONObject(0);
                // optJSONObject returns null when user_list is absent or not an object. data1 is
                // then null, and each field copy below fails quietly.
                data1 = data.optJSONObject("user_list");


                // Checking for errors

                if (data.getString("status").equals("error")) {
                    if (data.getString("status").equals("error")) {

                        if (data.getString("error_code").equals("200")) {
                            popAlert.setTitle("Oops! Errors Found");
                            popAlert.setMessage("Unkown technical error.Please contact admin.");
                            popAlert.create().show();

                        } else if (data.getString("error_code").equals("201")) {
                            popAlert.setTitle("Oops! Errors Found");
                            popAlert.setMessage("Incorrect username/password.");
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
                    return;

                }

            } catch (Exception e) {
                // An unparseable reply is only logged, and the views keep their layout text.
                e.printStackTrace();
                Log.d("txt", e.toString());
                return;
            }


            // Each field has its own try, so a missing key or a null data1 leaves only that view
            // unchanged. For example, a reply with mobile, email and email1 but no mobile1 fills
            // three views.
            try{
                regm.setText(data1.getString("mobile"));}
            catch (Exception e){}
            try{
                altno.setText(data1.getString("mobile1"));}
            catch (Exception e){}
            try{
                regem.setText(data1.getString("email"));}
            catch (Exception e){}
            try{
                alem.setText(data1.getString("email1"));}
            catch (Exception e){}

        }



        // Form the request URL and use the HttpRequest class to send the request
        public String postData(Map data) {
            // Returned unchanged when the request throws, so the user then sees the unknown-error
            // alert.
            String st = "[{\"status\":\"error\",\"error_code\":\"200\"}]";
            // Log only the parameter names so the session id stays out of the log
            Log.d("txt", data.keySet().toString());

            try {

                // With no stored base URL, a fixed API host is used, and the session code, action
                // code and stored username travel as query parameters.
                if (ratePrefs.getString("url", "").equals(""))
                {
                    st = HttpRequest
                            .get("https://op.billing.example/admin/api/android/api.php?psessid=" + data.get("psessid") + "&acode=" + data.get("acode") + "&uname=" + ratePrefs.getString("username", "") + "").body();
                }
                else
                {
                    // With a stored base URL, the action code is appended to it and only the
                    // stored uid and cid are sent; psessid is not part of this request.
                    st = HttpRequest
                            .get(ratePrefs.getString("url", "") + data.get("acode") + "?&uid="+ratePrefs.getString("uid","")+"&cid="+ratePrefs.getString("cid","")+"").body();


                }
                //Print URL to check whether its getting formed correctly.
                System.out.println(ratePrefs.getString("url", "") + "?acode=" + data.get("acode") + "&uid="+ratePrefs.getString("uid","")+"?&cid="+ratePrefs.getString("cid","")+"");


            } catch (Exception e) {
                e.printStackTrace();
            }
            return st;
        }


    }


}
