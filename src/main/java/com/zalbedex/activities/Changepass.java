/*
 * Lets a signed-in user change their password. The reset button checks for a network and that both
 * fields match, then a background task posts the change to the server. Its JSON reply becomes a
 * toast or an error dialog. The server base URL, uid, cid and session hash all come from the
 * shared session preferences, which must already hold them when the button is pressed. postData
 * runs on the worker thread and returns the raw reply, and onPostExecute parses it on the UI
 * thread, so a network failure reaches the UI as a canned error reply rather than as an exception.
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

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Changepass extends  Activity {
	EditText user,regmbl;

	Button reset ;
	ProgressDialog progDialog;
	AlertDialog.Builder popAlert;
	SharedPreferences ratePrefs;
	String bid ,cid,aid;
	int i;
	Spinner sub,ptype,spinner_main,spinner_area;
	EditText uname,mobile,bank,address,receipt,amt,cname,cheque,cmt;
	String username,selectedusername;
	SharedPreferences.Editor edit;
	/**
	 * The activity itself, kept as a final field so the anonymous listeners and the inner task can
	 * build dialogs against it.
	 */
	final Context context = this;
	ImageView back;
	TextView back1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.chanepass);
		user=(EditText)findViewById(R.id.user);
		regmbl = (EditText)findViewById(R.id.regmbl);
		
		ImageView back = (ImageView)findViewById(R.id.back);
		  back.setOnClickListener(new View.OnClickListener(){

	            public void onClick(View v) {

				Intent intent = new Intent(Changepass.this,MainActivity.class);
				startActivity(intent); 
	            }});
		
		// postData reads url, uid, cid and auth_hash from these preferences on each request.
		ratePrefs = getSharedPreferences("com.zestwings.inetradius.SessionFile", MODE_PRIVATE);
        edit = ratePrefs.edit();

        popAlert = new AlertDialog.Builder(context);
        // One builder is reused for every error dialog, and onPostExecute overwrites its title and
        // message before each create().
        popAlert.setCancelable(true).setNeutralButton("Ok", null);
		
		 reset = (Button)findViewById(R.id.reset);
		 reset.setOnClickListener(new View.OnClickListener()
	        {
		 
	        	
			public void onClick(View v)
		       {
				
				Log.d("txt", "came 2 click");
				
		         // When no network is connected, no request is made and only a toast is shown.
		         if(haveNetworkConnection() == true)
		         {  
		        	 
		        	 // The request goes out only when both fields hold exactly the same text; for
		        	 // example "abc" and "abc " differ because of the trailing space, so they show
		        	 // the mismatch toast.
		        	 if(user.getText().toString().equals(regmbl.getText().toString()))
		        	 {
		        	 
		        	 // postData reads these entries back by key (acode for the URL path, oldpass
		        	 // and newpass for the form), so the key names must match there.
		        	 Map<String, String> params = new LinkedHashMap<String, String>();
		        	 params.put("acode", "change_pass");
					 params.put("oldpass", user.getText().toString());
					 params.put("newpass", regmbl.getText().toString());
						
					 // A fresh task is created per click because an AsyncTask instance can execute
					 // only once.
					 new webService().execute(params);
		        	 }
		        	 else 
		        	 {
							Toast.makeText(Changepass.this, "Password doesnot match...", Toast.LENGTH_SHORT).show();			
		        	 }
		         }
		         else
		         {
		        	 Toast.makeText(Changepass.this, "No Internet Access...", Toast.LENGTH_SHORT).show();
		         }
		        	 
		       }
		   }); 
	 }
	
	
	/**
	 * Walks every network the system reports and returns true on the first one in the CONNECTED
	 * state; a null manager or a null array yields false.
	 */
	private boolean haveNetworkConnection() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cm != null)
        {
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            if(netInfo != null)
            {
                for (int i = 0; i < netInfo.length; i++)
                {
                    if(netInfo[i].getState() == NetworkInfo.State.CONNECTED)
                        return true;
                }
            }
        }
        return false;
    }
	
	/**
	 * Back opens the login screen instead of finishing; super is not called, so this activity
	 * stays on the back stack beneath it.
	 */
	@Override
    public void onBackPressed() {


        Intent i = new Intent(this,LoginActivity.class);
        startActivity(i);

    }
	
	
	
	/**
	 * Runs the change-password request off the UI thread and reports the outcome on it; params[0]
	 * is the map built in the click handler.
	 */
	private class webService extends AsyncTask<Map, Integer, String> {
		@Override
		protected String doInBackground(Map... params) {
			return postData(params[0]);
		}

		// Before starting background thread Show Progress Bar Dialog
		@Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A non-cancelable indeterminate dialog blocks the screen until onPostExecute
            // dismisses it.
            progDialog = ProgressDialog.show(context,"Requesting Our Server",
            	    "Fetching data.....", true);
       		progDialog.setProgress(0);
       		progDialog.setCancelable(false);
        }
		
        protected void onPostExecute(String result) {
        	progDialog.dismiss();
        	try {

        		// The reply must be a JSON array whose first object carries status and, on error,
        		// error_code; a non-array or empty reply throws and is only logged.
        		JSONArray result1 = new JSONArray(result);
        		Log.d("webService", "HTTP Request Result: 1"+result1.toString());

				JSONObject result2 = result1.getJSONObject(0);
				

	    		// On success the main screen is opened, but this activity is not finished, so back
	    		// returns here.
	    		if(result2.getString("status").equals("success"))
				{
					Toast.makeText(Changepass.this, "Password Changed Sucessfully...", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(Changepass.this,MainActivity.class);
					startActivity(intent); 
				}
	    		 else if(result2.getString("status").equals("error"))
	    		 {
		    			 // Each error code from 200 to 204 has its own dialog text; any other
		    			 // code, or a status other than success or error, shows nothing at all.
		    			 if(result2.getString("error_code").equals("200"))
		    			 {
		    			
		                 popAlert.setTitle("Oops! Errors Found");
		          		 popAlert.setMessage("Unkown technical error.Please contact admin.");
		          		 popAlert.create().show();
		          		
		    			 }
		    			 else if(result2.getString("error_code").equals("201"))
		    			 { 
		    				 popAlert.setTitle("Oops! Errors Found");
			           		 popAlert.setMessage("Branch Not Found.");
			           		 popAlert.create().show();
			           		
		    				
		    			 }
		    			 else if(result2.getString("error_code").equals("202"))
		    			  {
		    				 
		    				 popAlert.setTitle("Oops! Errors Found");
			           		 popAlert.setMessage("Session expired please login again.");
			           		 popAlert.create().show();
			           		
		    			  }
		    			 else if(result2.getString("error_code").equals("203"))
		    			 {
		    				 
		    				 popAlert.setTitle("Oops! Errors Found");
			           		 popAlert.setMessage("Technical error.Please try again.");
			           		 popAlert.create().show();
			           		
		    			 }
		    			 else if(result2.getString("error_code").equals("204"))
		    			 {
		    				 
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

        protected void onProgressUpdate(Integer... progress) {
            // setting progress percentage
        	progDialog.setProgress(progress[0]);
        }

        /**
         * Posts to the stored base URL plus acode, with uid and cid in the query string and both
         * password values plus the session hash as form fields, and returns the reply body.
         */
        public String postData(Map data) {
        	// Fallback reply: if the request throws, this is returned and onPostExecute shows the
        	// code 200 dialog, so a failed connection looks like an unknown server error.
        	String result = "[{\"status\":\"error\",\"error_code\":\"200\"}]";
        	Log.d("txt", data.keySet().toString());

			try {
					// passwords and the session hash go in the form body, so no log of the URL holds them
					result = HttpRequest.post(ratePrefs.getString("url", "")+data.get("acode")+"?uid="+ratePrefs.getString("uid", "")+"&cid="+ratePrefs.getString("cid", "")
				).form("pass", (String) data.get("oldpass")).form("repass", (String) data.get("newpass")).form("psessid", ratePrefs.getString("auth_hash", "")).body();
				
			} catch (Exception e)
			{
				e.printStackTrace();
				
			}

			return result;
		}
	}
	
	
}
