/*
 * Login screen: seeds the shared session file with the server base URL, checks connectivity and
 * the two fields, then sends the credentials on a background AsyncTask and reads a JSON array
 * reply. On success it stores the session fields and opens UpdateLocation; on an error status it
 * maps known codes to alerts. Three links open the forgot-password, new-connection and
 * connection-status screens.
 */
package com.zalbedex.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbedex.GoogleMaps.ConnectionDetector;
import com.zalbedex.R;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends Activity
{
    /**
     * Shared by the task's onPreExecute and onPostExecute, which both run on the UI thread.
     */
    ProgressDialog progDialog;
    final Context context = this;
    /**
     * One builder serves every alert: title and message are overwritten before each create, and
     * the Ok button with a null listener only dismisses.
     */
    AlertDialog.Builder popAlert;
    EditText user;
    EditText pass;
    SharedPreferences ratePrefs;
    /**
     * A single editor is reused for both the URL seed and the login results.
     */
    SharedPreferences.Editor edit;
    Button login;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        user = (EditText)findViewById(R.id.username);
        pass = (EditText)findViewById(R.id.password);

        // the screens linked from here reach the server before anyone has logged in
        ratePrefs = getSharedPreferences("com.zestwings.inetradius.SessionFile", MODE_PRIVATE);
        edit = ratePrefs.edit();
        edit.putString("url", getString(R.string.url));
        // commit writes synchronously, so the URL is stored before any button here can be tapped.
        edit.commit();
        popAlert = new AlertDialog.Builder(context);
        popAlert.setCancelable(true).setNeutralButton("Ok", null);

        findViewById(R.id.forgot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, Forgotpass.class));
            }
        });
        findViewById(R.id.newconnection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, NewConnection.class));
            }
        });
        findViewById(R.id.connectionstatus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ConnectionStatus.class));
            }
        });

        login = (Button)findViewById(R.id.login);
        login.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                // Checks run in order and only the first failure is shown; the username is trimmed
                // for both the check and the request, but the password is not, so a password of
                // spaces passes.
                if (!new ConnectionDetector(context).isConnectedToInternet()) {
                    popAlert.setTitle("Connectivity Issues");
                    popAlert.setMessage("Please make sure that you are connected to an Active Internet connection to Login!");
                    popAlert.create().show();
                }
                else if (user.getText().toString().trim().length() == 0)
                {
                    Toast.makeText(LoginActivity.this, "Username Can't be Empty", Toast.LENGTH_SHORT).show();
                }
                else if (pass.getText().toString().length() == 0)
                {
                    Toast.makeText(LoginActivity.this, "Password Can't be Empty", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Map<String, String> params = new LinkedHashMap<String, String>();
                    // "acode" selects the server endpoint: postData appends it to the base URL as
                    // a path.
                    params.put("acode", "login");
                    params.put("uname", user.getText().toString().trim());
                    params.put("pass", pass.getText().toString());
                    // A new task per tap, as an AsyncTask runs only once; the non-cancelable
                    // progress dialog blocks further taps until the reply arrives.
                    new webService().execute(params);
                }
            }
        });
    }

    private class webService extends AsyncTask<Map, Integer, String> {
        @Override
        protected String doInBackground(Map... params) {
            return postData(params[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progDialog = ProgressDialog.show(context,
                    "Requesting Our Server", "Fetching data.....", true);
            progDialog.setProgress(0);
            progDialog.setCancelable(false);
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed first, so the dialog closes even when parsing below throws.
            progDialog.dismiss();
            try {
                // Only the first object of the array is read; a reply that is not a JSON array
                // throws and is only logged, so no alert appears.
                JSONObject data = new JSONArray(result).getJSONObject(0);

                if (data.getString("status").equals("success")) {
                    // The url is stored again alongside the seven session fields; if any field is
                    // missing, getString throws before commit and the screen does not change, but
                    // the puts already made stay pending in the shared editor and are written by
                    // its next commit.
                    edit.putString("url", getString(R.string.url));
                    edit.putString("uid", data.getString("uid"));
                    edit.putString("cid", data.getString("cid"));
                    edit.putString("auth_hash", data.getString("auth_hash"));
                    edit.putString("code", data.getString("code"));
                    edit.putString("username", data.getString("username"));
                    edit.putString("usr_username", data.getString("usr_username"));
                    edit.putString("datatype", data.getString("datatype"));
                    edit.commit();
                    startActivity(new Intent(LoginActivity.this, UpdateLocation.class));
                }
                else if (data.getString("status").equals("error")) {
                    // Codes 200 to 204 each get an alert; any other code, or a status other than
                    // success or error, shows nothing.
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
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("txt", e.toString());
            }
        }

        // Form the request URL and use the HttpRequest class to send the request
        public String postData(Map data) {
            // Returned when the request throws, so a failed connection reaches onPostExecute as
            // error code 200 and shows the technical-error alert.
            String st = "[{\"status\":\"error\",\"error_code\":\"200\"}]";
            try {
                // Query values are URL-encoded so user input cannot add parameters
                st = HttpRequest.get(ratePrefs.getString("url", "") + data.get("acode") + "?uname=" + URLEncoder.encode(String.valueOf(data.get("uname")), "UTF-8") + "&pass=" + URLEncoder.encode(String.valueOf(data.get("pass")), "UTF-8")).body();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return st;
        }
    }
}
