/*
 * Password-reset screen. The reset button checks for a connected network and non-blank username
 * and mobile fields, then starts webService with those values and the reset_pass action code. The
 * task sends them as query parameters in a GET to the base URL, which onCreate stores in the
 * shared preferences from a string resource before any request can run. A success reply shows a
 * toast and opens the login screen, and error codes 200 and 203 show an alert. Both back controls
 * and the system back key open LoginActivity.
 */
package com.zalbedex.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbedex.R;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Forgotpass extends Activity
{
    ProgressDialog progDialog;
    final Context context = this;
    Spinner ptype;
    Spinner spinner_main;
    Spinner spinner_area;
    AlertDialog.Builder popAlert;
    String username, selectedusername,bid,cid,aid;
    EditText cmt,cheque,bank,amt,receipt,address,cname,mobile,uname;
    EditText user;
    EditText regmbl;
    SharedPreferences ratePrefs;
    SharedPreferences.Editor edit;
    Spinner sub;
    Button reset;
    ImageView back;
    int  i;
    TextView back1;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgotpass);

        // A text view used as a second back control next to the image.
        back1 = (TextView)findViewById(R.id.back1);
        user = (EditText)findViewById(R.id.user);
        regmbl = (EditText)findViewById(R.id.regmbl);

        ImageView back=(ImageView) findViewById(R.id.back);
        back.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Forgotpass.this, LoginActivity.class);
                startActivity(intent);

            }
        });
        back1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Forgotpass.this,LoginActivity.class);
                startActivity(intent);

            }
        });


        ratePrefs = getSharedPreferences("com.zestwings.inetradius.SessionFile", MODE_PRIVATE);
        edit = ratePrefs.edit();
        // Overwrites "url" every time this screen is created, so the file the other screens read
        // holds the resource value. commit writes it synchronously, before the button can be
        // pressed.
        edit.putString("url", getString(R.string.url));
        edit.commit();
        // No button or cancel setting is added, so alerts rely on the builder defaults.
        popAlert = new AlertDialog.Builder(context);
        reset=(Button)findViewById(R.id.reset);


        reset.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                Log.d("txt", "came 2 click");
                // The checks run in order, and the first one that fails shows its message and
                // stops. Blank means empty after trim: "  " fails, while " bob " passes and is
                // sent with its spaces.
                if (!haveNetworkConnection()) {
                    popAlert.setTitle("Connectivity Issues");
                    popAlert.setMessage("Please make sure that you are connected to an Active Internet connection.");
                    popAlert.create().show();
                }
                else if (user.getText().toString().trim().length() == 0)
                {

                    Toast.makeText(Forgotpass.this, "Username Can't be Empty", Toast.LENGTH_SHORT).show();
                }
                else if (regmbl.getText().toString().trim().length() == 0)
                {

                    Toast.makeText(Forgotpass.this, "Mobile Number Cannot be empty", Toast.LENGTH_SHORT).show();
                }
else
                {
                    // acode becomes the path segment; uname and mobile become query values.
                    Map<String, String> params = new LinkedHashMap<String, String>();
                    params.put("acode", "reset_pass");
                    params.put("uname", user.getText().toString());
                    params.put("mobile", regmbl.getText().toString());
                    new webService().execute(params);
                }

            }
        });


    }
    /**
     * Returns true at the first network of any type whose state is CONNECTED. Otherwise, including
     * a null manager or no networks, it returns false.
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
     * Opens LoginActivity instead of the default back behaviour. super is not called, so this
     * activity is not finished here.
     */
    @Override
    public void onBackPressed()
    {
        Intent i = new Intent(Forgotpass.this, LoginActivity.class) ;
        startActivity(i);

    }

    private class webService extends AsyncTask<Map, Integer, String> {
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
            // Not cancelable, so the screen stays blocked until onPostExecute dismisses the
            // dialog.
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

                JSONArray jArray = new JSONArray(result);
                Log.d("webService", "HTTP Request Result: 1" + jArray.toString());

                JSONObject data = jArray.getJSONObject(0);

                // Checking for errors

                if (data.getString("status").equals("success")) {

                    // On success the user is sent to LoginActivity to sign in with the new
                    // password.
                    Toast.makeText(Forgotpass.this, "Password Send Sucessfully...", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(Forgotpass.this, LoginActivity.class);
                    startActivity(intent);
                }

                else if (data.getString("status").equals("error")) {
                    // Only codes 200 and 203 get an alert; any other code, or another status,
                    // shows nothing. Code 200 is also what the fallback reply carries.
                    if (data.getString("error_code").equals("200")) {
                        popAlert.setTitle("Oops! Errors Found");
                        popAlert.setMessage("Unkown technical error.Please contact admin.");
                        popAlert.create().show();

                    } else if (data.getString("error_code").equals("203")) {
                        popAlert.setTitle("Oops! Errors Found");
                        popAlert.setMessage("Technical error.Please try again.");
                        popAlert.create().show();

                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.d("txt", e.toString());
                // Do nothing
            }
        }

        // Form the request URL and use the HttpRequest class to send the request
        public String postData(Map data) {
            // Returned when the request throws, and parsed as status error with code 200.
            String st = "[{\"status\":\"error\",\"error_code\":\"200\"}]";
            Log.d("txt", data.toString());


            // Example: base ".../api/", uname "a b" and mobile "123" give
            // ".../api/reset_pass?uname=a+b&mobile=123", since URLEncoder turns spaces into +.
            // String.valueOf turns a missing value into the text "null" rather than throwing.
            try {
                // Query values are URL-encoded so user input cannot add parameters
                st = HttpRequest.get(ratePrefs.getString("url", "") + data.get("acode") + "?uname="+URLEncoder.encode(String.valueOf(data.get("uname")), "UTF-8")+"&mobile="+URLEncoder.encode(String.valueOf(data.get("mobile")), "UTF-8")+"").body();
                //Print URL to check whether its getting formed correctly.
                System.out.println(ratePrefs.getString("url", "") + data.get("acode") + "?uname="+data.get("uname")+"&mobile="+data.get("mobile")+"");




            }
            catch (Exception e) {
                // Any failure leaves st at its default, which the user sees as the unknown-error
                // alert.
                e.printStackTrace();
            }
            return st;
        }
    }

}
