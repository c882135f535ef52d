/*
 * Lets the user pick a from and to date, sends that range with session values to a server, and
 * opens a report screen with the reply. Tapping either date field opens a DatePickerFragment set
 * to today's date, and its callback writes the chosen day back into that field. The submit button
 * checks both fields and the network before it starts webService. The background step posts the
 * dates with the stored uid and cid, and the UI-thread step parses the JSON reply. When the
 * reply's status is not "error", its traffic_report string goes to Trafficafter as the "result2"
 * extra.
 */
package com.zalbedex.activities;

import android.app.Activity;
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
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalbedex.R;
import com.zalbedex.fragments.DatePickerFragment;
import com.zalbedex.fragments.Trafficafter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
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

/**
 * Deprecation warnings are suppressed for the whole class because it uses the Apache HTTP client
 * classes and ConnectivityManager.getAllNetworkInfo, both deprecated on Android.
 */
@SuppressWarnings("deprecation")
public class Traffic extends Activity{
	
	SimpleDateFormat dateFormatter;
	/**
	 * Endpoint name: postData appends it directly to the stored base URL, so that stored value
	 * must already end with whatever path separator the server expects.
	 */
	String acode = "traffic_list";
	EditText date;
	EditText date1;
	/**
	 * Checked by the submit handler after the empty-field checks; a positive count shows errorTxt
	 * and resets to 0 instead of sending the request.
	 */
	int error;
	String daty,daty1;
	String errorTxt;
	SharedPreferences ratePrefs;
	SharedPreferences.Editor edit;
	ProgressDialog progDialog;
	final Context context = this;
	public EditText view;
	AlertDialog.Builder popAlert;
	View rootview;
	EditText fromDateEtxt;
	EditText ToDateEtxt;

	/**
	 * Writes the To date as year-month-day. DatePicker months are zero-based, hence the +1, and no
	 * zero padding is added: monthOfYear 0 with day 9 gives "-1-9" after the year.
	 */
	DatePickerDialog.OnDateSetListener ondate1 = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			ToDateEtxt.setText(String.valueOf(year) + "-"+ String.valueOf(monthOfYear + 1) + "-" + String.valueOf(dayOfMonth));
		}
	};

	/**
	 * Same format as ondate1, but fills the From field; showDatePicker registers this one.
	 */
	DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			fromDateEtxt.setText( String.valueOf(year) + "-"+ String.valueOf(monthOfYear + 1) + "-" + String.valueOf(dayOfMonth));
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.tdateselectact);

		 // Session store; this class reads "code", "uid", "cid" and "url" from it.
		 ratePrefs = getSharedPreferences("com.zestwings.inetradius.SessionFile", MODE_PRIVATE);
		 edit=ratePrefs.edit();

		 progDialog = new ProgressDialog(context);
		 popAlert = new AlertDialog.Builder(context);
		 // One builder serves every message. Only some branches call setTitle, so a title set by
		 // an earlier message stays on later ones built from it.
		 popAlert.setCancelable(true).setNeutralButton("Ok",new DialogInterface.OnClickListener() {							
		     @Override
		     public void onClick(DialogInterface dialog, int which) {
		    	 dialog.cancel();
		     }
		 });
		 fromDateEtxt = (EditText)findViewById(R.id.date);
		 ToDateEtxt = (EditText)findViewById(R.id.date1);
		 Button submit= (Button)findViewById(R.id.submit123);
		 
		 fromDateEtxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDatePicker();
			}
		});
		 
		 ToDateEtxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDatePicker1();
			}
		});
		 
		 ImageView back = (ImageView)findViewById(R.id.back);
		 back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Traffic.this, MainActivity.class);
				startActivity(intent);
			}
		
		});

		 submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in this order, so only the first failing one shows an alert: From
				// empty, To empty, pending error count, then no connection.
				daty=fromDateEtxt.getText().toString();
				daty1=ToDateEtxt.getText().toString();
				if(daty.equals("")){
					popAlert.setMessage("From  Date Cannot be empty");
					popAlert.create().show();
				}else if(daty1.equals("")){
					popAlert.setMessage("To  Date Cannot be empty");
					popAlert.create().show();
				}else if(error>0){
					error=0;
					popAlert.setTitle("Oops! Errors Found");
					popAlert.setMessage(errorTxt);
					popAlert.create().show();					
				} else if(haveNetworkConnection()){

					Map<String,String> params = new LinkedHashMap<String,String>();
					// psessid comes from the stored "code" value. postData reads only "acode" from
					// this map and takes the dates and ids from the views and preferences itself.
					String psessid = ratePrefs.getString("code", "");
					params.put("psessid", psessid);
					params.put("acode", acode);
					new webService().execute(params);            	
				}else{
					popAlert.setTitle("Connectivity Issues");
					popAlert.setMessage("Please make sure that you are connected to an Active Internet connection to Login!");
					popAlert.create().show();
				}
			}
		});
		 
	}
	
	/**
	 * This picker is used for the first of the date range to be picked.
	 */
	private void showDatePicker() {
		// Builds the picker for the From field. Today's day, month and year go in as arguments,
		// with the month left zero-based as Calendar gives it, and ondate is set as the callback.
		DatePickerFragment date = new DatePickerFragment();
		/**
		 * Set Up Current Date Into dialog
		 */
		Calendar calender = Calendar.getInstance();
		Bundle args = new Bundle();
		args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
		args.putInt("month", calender.get(Calendar.MONTH));
		args.putInt("year", calender.get(Calendar.YEAR));
		date.setArguments(args);
		/**
		 * Set Call back to capture selected date
		 */
		date.setCallBack(ondate);
		date.show(getFragmentManager(), "Date Picker");
	}
	
	/**
	 * Identical to showDatePicker except that ondate1 receives the result, which fills the To
	 * field.
	 */
	private void showDatePicker1() {
		DatePickerFragment date = new DatePickerFragment();
		/**
		 * Set Up Current Date Into dialog
		 */
		Calendar calender = Calendar.getInstance();
		Bundle args = new Bundle();
		args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
		args.putInt("month", calender.get(Calendar.MONTH));
		args.putInt("year", calender.get(Calendar.YEAR));
		date.setArguments(args);
		/**
		 * Set Call back to capture selected date
		 */
		date.setCallBack(ondate1);
		date.show(getFragmentManager(), "Date Picker");
	}
    /**
     * AsyncTask: doInBackground runs postData off the UI thread, then onPostExecute handles the
     * reply on the UI thread.
     */
    class webService extends AsyncTask<Map,Integer,String>{
		
		@Override
		protected String doInBackground(Map... params) {
			return postData(params[0]);
		}

		protected void onPostExecute(String result){
			progDialog.dismiss();
			try{
				// The reply must be a JSON array whose first object has "status" and, on success,
				// "traffic_report". Any parse failure lands in the catch. postData's fallback text
				// {"result":"failed"} is an object, not an array, so a failed request ends in the
				// "Technical error" toast.
				JSONArray jArray = new JSONArray(result);
				String status =jArray.getJSONObject(0).getString("status");
				// Only a status of exactly "error" is reported as no records; any other status
				// value is treated as success.
				if(status.equals("error")){
					Toast.makeText(getApplicationContext(), "Records Not Found", Toast.LENGTH_LONG).show();
				}else{
				Log.d("webService", "HTTP Request Result: 1" +jArray.toString());
				String result2=jArray.getJSONObject(0).getString("traffic_report");				
				Intent intent = new Intent(Traffic.this, Trafficafter.class);
				Bundle bundle = new Bundle();
				bundle.putString("result2", result2);
				System.out.println("ordeuuuuuuuuuuuuuuuuuuuuuu==========================================="+result2);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			}catch(Exception e){
				Toast.makeText(getApplicationContext(), "Technical error.Please try again.", Toast.LENGTH_LONG).show();
			}
			
		  }

		protected void onProgressUpdate(Integer...progress){
			progDialog.setProgress(progress[0]);
		}
		
		/**
		 * Sends a form-encoded POST of uid, cid, fromdate and todate to the stored url followed by
		 * the acode value. It returns the response body, or the fallback text when building or
		 * sending fails.
		 */
		public String postData(Map data) {
			String daty= fromDateEtxt.getText().toString();
			String daty1 = ToDateEtxt.getText().toString();
			// Create a new HttpClient and Post Header
			String st="{\"result\":\"failed\"}";
			
			try{
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("uid", ratePrefs.getString("uid", "").toString()));
				nameValuePairs.add(new BasicNameValuePair("cid", ratePrefs.getString("cid", "") ));
				nameValuePairs.add(new BasicNameValuePair("fromdate", daty));
				nameValuePairs.add(new BasicNameValuePair("todate", daty1));
			
				// Connection and I/O failures are only logged here, and st keeps its fallback
				// value.
				try{
					HttpClient httpclient = new DefaultHttpClient();
					HttpPost httppost = new HttpPost(ratePrefs.getString("url", "")+data.get("acode").toString());			
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					HttpResponse response = httpclient.execute(httppost);
					System.out.println("thsi is httttttppost&&&"+httppost);
					st = EntityUtils.toString(response.getEntity());
					Log.v("log_tag","In the url" + httppost);
					Log.v("log_tag","In the try Loop"+st);
				}catch(Exception e){
					Log.v("log_tag","Error in http connection "+e.toString());
				}
				
			}catch(Exception e){
				e.printStackTrace();	
			}
				return st;	

		}
		}	
    /**
     * Returns true when any network the system reports is CONNECTED. The loop sets
     * haveConnectedWifi for a connected network of any type, and haveConnectedMobile keeps its
     * false value.
     */
    private boolean haveNetworkConnection() {
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
        	NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        	if (netInfo != null) {
        		for (int i = 0; i < netInfo.length; i++) {
        			if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
        				haveConnectedWifi = true;
        				break;
        			}
        		}
        	}
        }
        return haveConnectedWifi || haveConnectedMobile;
    }

}
