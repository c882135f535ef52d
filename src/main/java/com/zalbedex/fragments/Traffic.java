/*
 * Lets the user pick a start and end date and fetches a traffic report for that range, then opens
 * Trafficafter to list it. onCreateView wires two date fields to their own pickers and a submit
 * button that checks, in order, both dates, the error flag and connectivity before starting
 * webService. The task shows a progress dialog, posts uid, cid and both dates as a form to the
 * stored base url plus acode, and parses the reply on the UI thread. The date fields and the
 * session preferences are shared between the click handler and the background request.
 */
package com.zalbedex.fragments;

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
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.zalbedex.R;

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

public class Traffic extends Fragment {
	/**
	 * Session values are read from here: code, uid, cid and url, each defaulting to an empty
	 * string when absent.
	 */
	SharedPreferences ratePrefs ;
	SharedPreferences.Editor edit;
	SimpleDateFormat dateFormatter; 
	 EditText fromDateEtxt,ToDateEtxt, date ,date1;
	 ProgressDialog progDialog;
	 public EditText view;
	 String errorTxt,daty,daty1;
		 
	 /**
	  * Appended directly to the stored base url to form the request address.
	  */
	 String acode="traffic_list";
		/**
		 * A value above zero makes submit show errorTxt instead of sending; the branch resets it
		 * to zero, so the next press proceeds.
		 */
		int error;
		AlertDialog.Builder popAlert; 
	
	 View rootview;
	    @Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
	    
	    	ratePrefs = getActivity().getSharedPreferences("com.zestwings.inetradius.SessionFile", Context.MODE_PRIVATE);  
			edit = ratePrefs.edit(); 
				
				
			

			
	    	
            rootview = inflater.inflate(R.layout.tdateselect, container,false);
	    	
            // Replaced by the dialog that onPreExecute shows, so this instance is only a
            // placeholder until a request starts.
            progDialog = new ProgressDialog(getActivity());
			// One builder serves every alert. A title set by one alert stays on later ones, so the
			// empty-date messages appear under whatever title was set last, or none at first.
			popAlert = new AlertDialog.Builder(getActivity());   
			popAlert.setCancelable(true).setNeutralButton("Ok",new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				} 
			});
           
	       
	         
	       
	        
	        fromDateEtxt = (EditText)rootview.findViewById(R.id.date);
	        ToDateEtxt = (EditText)rootview.findViewById(R.id.date1);
	        Button submit = (Button) rootview.findViewById(R.id.submit123);
	        
	        // Each date field opens its own picker with its own callback, so the chosen date lands
	        // in the field that was tapped.
	        fromDateEtxt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					showDatePicker();

				}
	        }); 
	        
	        ToDateEtxt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					showDatePicker1();
				}
	        }); 
	        
	         
	         
	         submit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					
					daty = fromDateEtxt.getText().toString();
					daty1 = ToDateEtxt.getText().toString();
					
					// Only the first failing check shows an alert; a request is sent only when
					// every check passes.
					if(daty.equals("")){ 
				        //this is where the error is displayed  
						popAlert.setMessage("From  Date Cannot be empty"); 
				        popAlert.create().show(); 
					} // end of edittext empy
					else if(daty1.equals("")){ 
				        //this is where the error is displayed  
						popAlert.setMessage("To  Date Cannot be empty"); 
				        popAlert.create().show(); 
					} // end of edittext empy
					else if(error>0){
						error = 0;
						popAlert.setTitle("Oops! Errors Found"); 
						popAlert.setMessage(errorTxt); 
						popAlert.create().show(); 
					}
					else{   
						
						//check if network is available first 
						if(haveNetworkConnection() == true){
							//execute the web request service 
							Map<String,String> data = new LinkedHashMap<String,String>(); 
							// psessid comes from the stored "code" value. acode is what postData
							// uses to build the address.
							data.put("psessid",ratePrefs.getString("code", ""));  
							data.put("acode",acode); 
							// A new task is created on each press because an AsyncTask instance
							// can run only once.
							new webService().execute(data); 
						}else{  
							popAlert.setTitle("Connectivity Issues"); 
							popAlert.setMessage("Please make sure that you are connected to an Active Internet connection to Login!"); 
					        popAlert.create().show();     
						}
					}
				}
			});
	         
	        
	        
          		return rootview;
	    }
	    
	    /**
	     * monthOfYear is zero-based, hence the +1. With monthOfYear 2 and day 5 the text is
	     * year-3-5, with no zero padding, so months and days can be one or two digits.
	     */
	    DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				fromDateEtxt.setText(String.valueOf(year) + "-"
						+ String.valueOf(monthOfYear + 1) + "-"
						+ String.valueOf(dayOfMonth));
			}
		};

		DatePickerDialog.OnDateSetListener ondate1 = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				ToDateEtxt.setText(String.valueOf(year) + "-"
						+ String.valueOf(monthOfYear + 1) + "-"
						+ String.valueOf(dayOfMonth));
			}
		};


	    
	    /**
	     * Seeds the picker with today's day, zero-based month and year under the keys day, month
	     * and year. It hands over ondate so the result fills the from-date field, and shows
	     * through the activity's framework fragment manager.
	     */
	    private void showDatePicker() {
			DatePickerFragment date = new DatePickerFragment();
			Calendar calender = Calendar.getInstance();
			Bundle args = new Bundle();
			args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
			args.putInt("month", calender.get(Calendar.MONTH));
			args.putInt("year", calender.get(Calendar.YEAR));
			date.setArguments(args);
			date.setCallBack(ondate);
			date.show(getActivity().getFragmentManager(), "Date Picker");

		}
	    
	    /**
	     * Same as showDatePicker, but registers ondate1, so the chosen date goes to the to-date
	     * field.
	     */
	    private void showDatePicker1() {
			DatePickerFragment date = new DatePickerFragment();
			Calendar calender = Calendar.getInstance();
			Bundle args = new Bundle();
			args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
			args.putInt("month", calender.get(Calendar.MONTH));
			args.putInt("year", calender.get(Calendar.YEAR));
			date.setArguments(args);
			date.setCallBack(ondate1);
			date.show(getActivity().getFragmentManager(), "Date Picker");

		}
	   

	    /**
	     * onPreExecute and onPostExecute run on the UI thread around doInBackground, which
	     * performs the blocking request through postData.
	     */
	    class webService extends AsyncTask<Map,Integer,String>{
			
			@Override
			protected String doInBackground(Map... arg0) {
				return postData(arg0[0]); 
			}
			
			protected void onPreExecute() {
				super.onPreExecute();
				
				// Passing true makes the dialog indeterminate. Being cancelable lets the user
				// close only the dialog; no listener is attached that stops the task.
				progDialog = ProgressDialog.show(getActivity(), "Requesting Our Server",
				 "Fetching data.....", true); 
				    progDialog.setProgress(0);  
				    progDialog.setCancelable(true); 
			}
			
			protected void onPostExecute(String result){
				
				// Dismissed before parsing, so the dialog closes on every outcome, including the
				// catch branch.
				progDialog.dismiss();
				 // Any parse or key failure, including the fallback object from postData, shows a
				 // technical error.
				 try {
					 

					    JSONArray result1 = new JSONArray(result);
					    
					    // Only the first array element is checked. A status of "error" ends with a
					    // toast, and any other status value goes on to read the report.
					    if(result1.getJSONObject(0).getString("status").equals("error")){
							Toast.makeText(getActivity()
				 					.getApplicationContext(),"Records Not Found", Toast.LENGTH_LONG).show();
						}
					    else{
				        //Show the result as a log message
				        Log.d("webService", "HTTP Request Result: 1" + result1.toString());
				        
				        
				        
				        // getString returns the value's JSON text even when the value is an array.
				        // Trafficafter parses that text as a JSON array.
				        String result2 = result1.getJSONObject(0).getString("traffic_report");
				        
				        
				        
				        Intent chart = new Intent(getActivity(), Trafficafter.class);
 	            		Bundle bundle = new Bundle();
 	            		bundle.putString("result2", result2);
 	            		System.out.println("ordeuuuuuuuuuuuuuuuuuuuuuu==========================================="+result2);
 	            		
 	            		chart.putExtras(bundle); 
 	            	  
 	            		startActivity(chart);
 	            		
				    }
					 
				}catch(Exception e){
					Toast.makeText(getActivity().getApplicationContext(), "Technical error.Please try again.", Toast.LENGTH_LONG).show();
				}
			}
			
			protected void onProgressUpdate(Integer...progress){
				progDialog.setProgress(progress[0]);
			}
			
			/**
			 * Re-reads the date fields instead of using daty and daty1, then sends uid, cid,
			 * fromdate and todate as form fields.
			 */
			public String postData(Map data){ 
				
				String date12 = fromDateEtxt.getText().toString();
				String date13 = ToDateEtxt.getText().toString();
				
					// Returned unchanged whenever the request throws. Because it is an object
					// rather than an array, it reaches the parse failure in onPostExecute.
					String st="{\"result\":\"failed\"}"; 
					Log.d("txt",String.valueOf(data.get("acode")));
					try {
						
						ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
						
                        
                        nameValuePairs.add(new BasicNameValuePair("uid",ratePrefs.getString("uid", "").toString()));
                        nameValuePairs.add(new BasicNameValuePair("cid",ratePrefs.getString("cid", "")));
                        nameValuePairs.add(new BasicNameValuePair("fromdate",date12));
                        nameValuePairs.add(new BasicNameValuePair("todate",date13));



						try {
							// Create a new HttpClient and Post Header
							HttpClient httpclient = new DefaultHttpClient();
							// The address is the stored url followed directly by acode, so a base
							// such as "base/" yields "base/traffic_list".
							HttpPost httppost = new HttpPost(
									ratePrefs.getString("url", "")
											+ data.get("acode").toString());

							// UrlEncodedFormEntity encodes the pairs as an
							// application/x-www-form-urlencoded body.
							httppost.setEntity(new UrlEncodedFormEntity(
									nameValuePairs));

							HttpResponse response = httpclient.execute(httppost);
							System.out.println("thsi is httttttppost&&&"+httppost);
							
							// The body is read whatever the HTTP status code is, so error pages
							// also reach the JSON parse.
							st = EntityUtils.toString(response.getEntity());
							Log.v("log_tag", "In the url" + httppost);
							Log.v("log_tag", "In the try Loop" + st);

						} catch (Exception e) {
							// Connection failures are only logged here, leaving st at its fallback
							// value.
							Log.v("log_tag", "Error in http connection "
									+ e.toString());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				
				return st;
			}
			 
		}
	    
	    /**
	     * Returns true as soon as any network listed by getAllNetworkInfo is CONNECTED. It returns
	     * false when the manager or the array is null or when none is connected. Connected does
	     * not mean the server is reachable.
	     */
	    private boolean haveNetworkConnection() {
			ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
			if(cm != null){
				//create reference to array of all available networks
				NetworkInfo[] infoAvailable = cm.getAllNetworkInfo(); 
				if(infoAvailable != null){
					//loop through the array of possible network connections
					for(int i = 0; i < infoAvailable.length; i++){
						//check if networkInfo is available
						if(infoAvailable[i].getState() == NetworkInfo.State.CONNECTED){
							return true;
						}
					}
				}
			}
			return false;
	    }
	

	
	
}
