/*
 * Shows the signed-in account's details and acts as a hub to other account screens. On creation it
 * reads the session preferences, binds the views and gives each navigation control a listener that
 * checks connectivity at tap time before starting its activity. When a network is up it starts
 * webService. webService fetches the stored server url plus acode on a background thread, then
 * parses the JSON reply on the UI thread to either fill the profile views or show an error alert.
 * The fields popAlert and progDialog are shared by the fragment and the task.
 */
package com.zalbedex.fragments;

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
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbedex.GoogleMaps.TrackingPree;
import com.zalbedex.R;
import com.zalbedex.activities.Changepass;
import com.zalbedex.activities.CompalintList;
import com.zalbedex.activities.HttpRequest;
import com.zalbedex.activities.RenewOnline;
import com.zalbedex.activities.Topup;
import com.zalbedex.activities.Walletmoney;
import com.zalbedex.navgations.Serch;
import com.zalbedex.navgations.Userinfos;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Myaccount extends Fragment  {
	/**
	 * One builder serves every connectivity and server-error alert; its Ok button also starts a
	 * new account request, so dismissing any of these alerts, including a connectivity one, sends
	 * the request again.
	 */
	AlertDialog.Builder popAlert;
	/**
	 * Replaced by each request's onPreExecute with a shown dialog, then dismissed in onPostExecute
	 * or onDestroy.
	 */
	ProgressDialog progDialog;
	View rootview;
	SharedPreferences ratePrefs;
	SharedPreferences.Editor edit;
	/**
	 * Endpoint name appended straight onto the stored server url to form the request path, and
	 * reused for every retry.
	 */
	String acode;
	TextView usr,first,accno,stat,phno,rene;
	TextView ip,bnk,sel,spack,sdis,cname;
	TextView wallet,cdate,exp,achrgs;
	TextView dow1;
	Button editprofile;
	ImageView nav1,nav2,nav3,nav4,nav5,nav6,nav8;
	TextView msg , nav7;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		rootview = inflater.inflate(R.layout.myaccount, container, false);
		
		// Keys read from this session store are usr_username, datatype, url, uid and cid.
		ratePrefs = getActivity().getSharedPreferences("com.zestwings.inetradius.SessionFile",Context.MODE_PRIVATE);
		edit  = ratePrefs.edit();
		acode ="contact_info";
		progDialog = new ProgressDialog(getActivity()); 
		popAlert = new AlertDialog.Builder(getActivity());
		popAlert.setCancelable(true)

				.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						// dismissing the alert retries the account request
						Map<String, String> params = new LinkedHashMap<String, String>();
						
						params.put("acode", acode);
						new webService().execute(params);  
					}
				});

		dow1 = (TextView)rootview.findViewById(R.id.dat);

		TextView tv = (TextView)rootview.findViewById(R.id.name);
		// The stored username is only a placeholder: usr is this same view, and a successful reply
		// overwrites it with the server's "name".
		tv.setText(ratePrefs.getString("usr_username", ""));
		wallet = (TextView)rootview.findViewById(R.id.wallet);
		usr = (TextView)rootview.findViewById(R.id.name);
		first = (TextView)rootview.findViewById(R.id.first);
		accno = (TextView)rootview.findViewById(R.id.acno);
		stat = (TextView)rootview.findViewById(R.id.stat);
		phno = (TextView)rootview.findViewById(R.id.phno);
		editprofile = (Button)rootview.findViewById(R.id.edit);
		nav1 = (ImageView)rootview.findViewById(R.id.button4);
		nav2 = (ImageView)rootview.findViewById(R.id.button2);
		nav3 = (ImageView)rootview.findViewById(R.id.button);
		nav4 = (ImageView)rootview.findViewById(R.id.button1);
		nav5 = (ImageView)rootview.findViewById(R.id.button5);
		nav6 = (ImageView)rootview.findViewById(R.id.button6);
		// nav7 is the same view as wallet, so tapping the wallet balance text itself opens the
		// wallet screen.
		nav7 = (TextView)rootview.findViewById(R.id.wallet);
		nav8 = (ImageView)rootview.findViewById(R.id.button7);
		

		System.out.println("this is my acnt"+ratePrefs.getString("datatype", ""));
		
		
		// Only datatype "1" makes the top-up button and the data-balance line visible, with "0.0
		// GB " shown until the reply's fupcurbal replaces it.
		if(ratePrefs.getString("datatype", "").equals("1")){
			System.out.println("this is my acnt"+ratePrefs.getString("datatype", ""));
			nav6.setVisibility(View.VISIBLE);
			dow1.setVisibility(View.VISIBLE);
			dow1.setText("0.0 GB ");
		}
		

			// Every navigation listener below follows the same pattern: it checks connectivity
			// when tapped, then either starts its activity or shows the shared connectivity alert.
			nav6.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (haveNetworkConnection()) {
						Intent i = new Intent(getActivity(),Topup.class);
						startActivity(i);
					}else{
						popAlert.setTitle("Connectivity Issues");
						popAlert.setMessage("Please make sure that you are connected to an Active Internet connection to Login!");
				        popAlert.create().show();
					}

				}
			});
			
			nav8.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (haveNetworkConnection()) {
						Intent i = new Intent(getActivity(),TrackingPree.class);
						startActivity(i);
					}else{
						popAlert.setTitle("Connectivity Issues");
						popAlert.setMessage("Please make sure that you are connected to an Active Internet connection to Login!");
				        popAlert.create().show();
					}

				}
			});
		
				editprofile.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (haveNetworkConnection()) {
							Intent i = new Intent(getActivity(),Changepass.class);
							startActivity(i);
						}else{
							popAlert.setTitle("Connectivity Issues");
							popAlert.setMessage("Please make sure that you are connected to an Active Internet connection to Login!");
					        popAlert.create().show();
						}

					}
				});
				nav1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (haveNetworkConnection()) {
					Intent i = new Intent(getActivity(),CompalintList.class);
					startActivity(i);
				}else{
					popAlert.setTitle("Connectivity Issues");
					popAlert.setMessage("Please make sure that you are connected to an Active Internet connection to Login!");
			        popAlert.create().show();
				}

			}
		});
		nav2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (haveNetworkConnection()) {
					Intent i = new Intent(getActivity(),Serch.class);
					startActivity(i);
				}else{
					popAlert.setTitle("Connectivity Issues");
					popAlert.setMessage("Please make sure that you are connected to an Active Internet connection to Login!");
			        popAlert.create().show();
				}

			}
		});
		
		nav3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (haveNetworkConnection()) {
					Intent i = new Intent(getActivity(),RenewOnline.class);
					startActivity(i);
				}else{
					popAlert.setTitle("Connectivity Issues");
					popAlert.setMessage("Please make sure that you are connected to an Active Internet connection to Login!");
			        popAlert.create().show();
				}

			}
		});
		
		nav4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (haveNetworkConnection()) {
					Intent i = new Intent(getActivity(),Userinfos.class);
					startActivity(i);
				}else{
					popAlert.setTitle("Connectivity Issues");
					popAlert.setMessage("Please make sure that you are connected to an Active Internet connection to Login!");
			        popAlert.create().show();
				}

			}
		});
		
		nav5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (haveNetworkConnection()) {
					Intent i = new Intent(getActivity(),com.zalbedex.activities.Traffic.class);
					startActivity(i);
				}else{
					popAlert.setTitle("Connectivity Issues");
					popAlert.setMessage("Please make sure that you are connected to an Active Internet connection to Login!");
			        popAlert.create().show();
				}

			}
		});
		
		nav7.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (haveNetworkConnection()) {
					Intent i = new Intent(getActivity(),Walletmoney.class);
					startActivity(i);
				}else{
					popAlert.setTitle("Connectivity Issues");
					popAlert.setMessage("Please make sure that you are connected to an Active Internet connection to Login!");
			        popAlert.create().show();
				}

			}
		});

		// The first load is attempted only when a network is up; offline, the screen keeps its
		// placeholders and no alert is shown.
		if (haveNetworkConnection()) {
			Map<String, String> params = new LinkedHashMap<String, String>();
			params.put("acode", acode);
			Log.d("webService", acode+"=="+acode);
			new webService().execute(params);
		}
		return rootview;
	}
	/**
	 * Returns true as soon as any reported network is in the CONNECTED state, and false when the
	 * service is missing, the list is null or none is connected.
	 */
	private boolean haveNetworkConnection() {
		ConnectivityManager cm = (ConnectivityManager)  getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null)
				for (int i = 0; i < info.length; i++)
					if (info[i].getState() == NetworkInfo.State.CONNECTED)
					{
						return true;
					}
		}
		return false;
	}

	/**
	 * doInBackground runs postData off the UI thread, and onPostExecute then updates views on the
	 * UI thread; the single map passed in must hold "acode".
	 */
	class webService extends AsyncTask<Map,Integer,String>{
		
		@Override
		protected String doInBackground(Map... params) {
			return postData(params[0]); 
		}
		 
		@Override 
		protected void onPreExecute() {
			super.onPreExecute();
			// The spinner is indeterminate and cancelable; cancelling only hides it, because the
			// task keeps running and onPostExecute still updates the views.
			progDialog = ProgressDialog.show(getActivity(),
					"Requesting Our Server", "Fetching data.....", true);
			progDialog.setProgress(0); 
			progDialog.setCancelable(true);
		}
		
		@Override
		protected void onPostExecute(String result) {
			progDialog.dismiss();
			JSONObject mainobject;
			String valarray;
			try {
				
				// The reply must be a JSON array whose first object holds "status"; a missing
				// status or unparsable text lands in the outer catch and is only logged.
				JSONArray jArray = new JSONArray(result);
				
				Log.d("webService", "HTTP Request Result: 1" + jArray.toString());

				JSONObject json_data = jArray.getJSONObject(0);
				// optJSONObject yields null when "user_list" is absent; each field block below
				// then fails inside its own try and leaves its view unchanged.
				mainobject = json_data.optJSONObject("user_list");
				if (json_data.getString("status").equals("error")) {
					if (json_data.getString("status").equals("error")) {

						// Only codes 200 to 204 raise an alert, and any other code with status
						// error returns silently; for example, postData's fallback reply carries
						// 200 and so shows the generic technical-error alert.
						if (json_data.getString("error_code").equals("200")) {
							popAlert.setTitle("Oops! Errors Found");
							popAlert.setMessage("Unkown technical error.Please contact admin.");
							popAlert.create().show();
						} else if (json_data.getString("error_code").equals("201")) {
							popAlert.setTitle("Oops! Errors Found");
							popAlert.setMessage("Incorrect username/password.");
							popAlert.create().show();
						} else if (json_data.getString("error_code").equals("202")) {
							popAlert.setTitle("Oops! Errors Found");
							popAlert.setMessage("Session expired please login again.");
							popAlert.create().show();
						} else if (json_data.getString("error_code").equals("203")) {
							popAlert.setTitle("Oops! Errors Found");
							popAlert.setMessage("Technical error.Please try again.");
							popAlert.create().show();
						} else if (json_data.getString("error_code").equals("204")) {
							popAlert.setTitle("Oops! Errors Found");
							popAlert.setMessage("Permission denied.Please contact your administrator.");
							popAlert.create().show();
						}

					}
					return;
				}
				
			    	
					// Each field sits in its own try, so a missing key skips only that view; if
					// "mobile" is absent, phno keeps its layout text while the rest fill in.
					try{
						valarray = mainobject.getString("walletcredit");
						
						// A walletcredit of "150" is shown as "150 /-".
						wallet.setText(valarray+" /-");
					}catch(Exception e){
						
					}
					
					try{
						valarray = mainobject.getString("fupcurbal");
						dow1.setText(valarray);
					}catch(Exception e){
						
					}
					
					try{
						valarray = mainobject.getString("name");
						usr.setText(valarray);
					}catch(Exception e){
						
					}
					try{
						valarray = mainobject.getString("fname");
						first.setText(valarray);
					}catch(Exception e){
						
					}
					try{
						valarray = mainobject.getString("id");
						accno.setText(valarray);
					}catch(Exception e){
						
					}
					try{
						// Only an sts of exactly "1" shows Active, and any other value, such as
						// "0" or "2", shows Inactive; a missing key leaves stat untouched.
						if(mainobject.getString("sts").equals("1"))
						{
							stat.setText("Active");
						}else{
							stat.setText("Inactive");
						}
					}catch(Exception e){
						
					}
					try{
						valarray = mainobject.getString("mobile");
						phno.setText(valarray);
					}catch(Exception e){
						
					}
				
			}
			
			catch(Exception e)
			{
				e.printStackTrace();
				Log.d("txt",e.toString());
					
			}
			
		}
		
		@Override
	    protected void onProgressUpdate(Integer... progress) {
	        progDialog.setProgress(progress[0]);
	    }
		public String postData(Map params) {
				// This default error reply with code 200 is returned when the request throws, so a
				// failed fetch surfaces as the generic technical-error alert.
				String say = "[{\"status\":\"error\",\"error_code\":\"200\"}]";
				Log.d("txt", params.toString());
				
				try{
                    // No separator is added between the stored url and acode, so the stored value
                    // must end where the endpoint name begins; for a prefix ending in "/api/" with
                    // uid "12" and cid "3", the request goes to that prefix plus
                    // "contact_info?uid=12&cid=3".
                    say = HttpRequest.get(ratePrefs.getString("url", "")+params.get("acode")+"?uid="+ratePrefs.getString("uid", "")+"&cid="+ratePrefs.getString("cid", "")).body();
                    
                    System.out.println(ratePrefs.getString("url", "")+params.get("acode")+"?uid="+ratePrefs.getString("uid", "")+"&cid="+ratePrefs.getString("cid", ""));
                }
     	        catch(Exception e){
     	            e.printStackTrace();
     	        }
				
				
				return say;
		}
		
	}; 

	@Override
	public void onDestroy() {
		// the request may still be running: its dialog goes with the screen
		progDialog.dismiss();
		super.onDestroy();
	}

	/**
	 * Inflates the main menu resource through the activity's inflater and reports the menu as
	 * handled.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getActivity().getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
}
