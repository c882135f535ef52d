/*
 * Loads the user's complaint list as soon as the screen opens and shows it in a list view, or else
 * a no-data message or an error dialog. onCreate starts a background task, and postData posts the
 * stored uid, cid and session hash to the stored base URL plus acode. onPostExecute then parses
 * the JSON reply on the UI thread into not items for Compalintadapter. A parse error in a single
 * item is logged and that item skipped, while a failure elsewhere in the reply handling is
 * swallowed silently, leaving the screen as it was.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalbedex.R;
import com.zalbedex.navgations.not;

import java.util.ArrayList;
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
import org.json.JSONException;
import org.json.JSONObject;

public class CompalintList extends
AppCompatActivity {
	ListView serchlist ;
   Button serch;
   EditText cmt;
	Spinner units;
	EditText  ser;
	Spinner sub,ptype,spinner_main;
	ArrayList<not> val;
	Compalintadapter conadapter ;
	 ProgressDialog progDialog;
		AlertDialog.Builder popAlert;
		private RadioButton radioval;
		SharedPreferences ratePrefs;

		RadioGroup typ;
		/**
		 * Appended to the stored base URL to form the request path.
		 */
		String acode="complaint_list";
		TextView msg;
		 SharedPreferences.Editor edit;

		
		
	final Context context = this;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complaintlist);
		serchlist  = (ListView)findViewById(R.id.serchlst);

		
		
		msg  = (TextView)findViewById(R.id.msg);
		ratePrefs = getSharedPreferences("com.zestwings.inetradius.SessionFile", MODE_PRIVATE);
        edit = ratePrefs.edit();
       
      
        // Gives progDialog a value before the task starts; onPreExecute replaces it with the
        // dialog actually shown.
        progDialog =  new ProgressDialog(context);
        
        popAlert = new AlertDialog.Builder(context);
        // Shared builder for every error dialog; its Ok button just closes the dialog.
        popAlert.setCancelable(true)
                .setNeutralButton("Ok",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        
        ImageView back = (ImageView)findViewById(R.id.back);
		  back.setOnClickListener(new View.OnClickListener(){

	            public void onClick(View v) {

				Intent intent = new Intent(CompalintList.this,MainActivity.class);
				startActivity(intent); 
	            }});
		
	
		 // postData reads only acode from this map; the request body is built from the session
		 // preferences there instead.
		 Map<String, String> params = new LinkedHashMap<String, String>();
         
         params.put("psessid", ratePrefs.getString("code", ""));
		 params.put("acode", acode);
			
		 // The request starts at once, so the list is fetched again each time the activity is
		 // created.
		 new webService().execute(params);
		
	
	}
		

	
	private class webService extends AsyncTask<Map, Integer, String> {
		@Override
		protected String doInBackground(Map... params) {
			return postData(params[0]);
		}

		@Override
        protected void onPreExecute() {
            super.onPreExecute();
        	// Non-cancelable, so the screen stays blocked until onPostExecute dismisses it.
        	progDialog = ProgressDialog.show(context,"Requesting Our Server", "Fetching Data..", true);
       		progDialog.setProgress(0);
       		progDialog.setCancelable(false);
        }
		
		protected void onPostExecute(String result) {
        	progDialog.dismiss();
        	try {
               
        	    // The reply must be a JSON array whose first object holds status; the list itself
        	    // arrives as the complaint_list field, which is parsed again as its own array.
        	    JSONArray result1 = new JSONArray(result);
				JSONObject result2 = result1.getJSONObject(0);

	    		// Any status value other than error is treated as a list reply.
	    		if(!result2.getString("status").equals("error"))
				{
	    			
	      // Restores the list in case an earlier empty reply hid it.
	      if(serchlist.getVisibility() == View.GONE)
	    {
	    	serchlist.setVisibility(View.VISIBLE);
	    }

	    msg.setVisibility(View.VISIBLE);
	         		

	    try { 
	        val = new ArrayList<not>();
	        // A missing or unparsable complaint_list throws JSONException, which is logged below,
	        // and no new adapter is set.
	        JSONArray valarray = new JSONArray(result2.getString("complaint_list"));

	        if(valarray.length() > 0) {   
	                // Each item needs username, dad, sts and sub_type; an item missing any of them
	                // is logged and skipped, so with three items and the second incomplete, the
	                // list shows two rows.
	                for(int i = 0; i < valarray.length(); i++) {
	                	Log.d("Error",String.valueOf(i));
			                try {
			                	  // The heading is set on every pass, even when the item that
			                	  // follows fails to parse.
			                	  msg.setText("Complaint List");
				                  val.add(new not(valarray.getJSONObject(i).getString("username"),valarray.getJSONObject(i).getString("dad"),valarray.getJSONObject(i).getString("sts"),valarray.getJSONObject(i).getString("sub_type")));

			                	} catch (Exception e) {

			                		Log.d("Error", e.toString());
					        	}
			                		
	                }
	  
	              try {
	            
	            	   // A new adapter over the freshly built list replaces any previous one.
	            	   conadapter = new Compalintadapter (context, val);
		               Log.d("Error", val.toString());
		                serchlist.setAdapter(conadapter);
	        
	    		} catch(Exception e){
	    		Log.d("Error", e.toString());
		        	}
	        	
	        } 

	        else { 
	            // No Result 
	        	if( msg.getVisibility() == View.GONE)
	        	{
	        		msg.setVisibility(View.VISIBLE);
	        	}
	        	
	        	// For an empty array, the list is hidden and the message view shows the no-data
	        	// text instead.
	        	serchlist.setVisibility(View.GONE);
	            
	             msg.setText("No Data Found...!");
	            
	        }

		        } catch(JSONException e) { 
		           
		            Log.e("JSON", "There was an error parsing the JSON", e); 

		        }       
					
				}
	    
	    else if(result2.getString("status").equals("error"))
	    {

	   	 // Codes 200 to 204 each get their own dialog, and code 201 reads as no data rather than a
	   	 // fault; any other code shows nothing.
	   	 if(result2.getString("error_code").equals("200"))
		  	{ 
		
		     popAlert.setTitle("Oops! Errors Found");
		   	 popAlert.setMessage("Unkown technical error.Please contact admin.");
		   	 popAlert.create().show();
		  	}
		  	
		  	else if(result2.getString("error_code").equals("201"))
		  	{ 
		
		    	 popAlert.setTitle("Oops!");
		   	     popAlert.setMessage("No Data Found.");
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
        		
        	}

        }

      

        protected void onProgressUpdate(Integer... progress) {
        	progDialog.setProgress(progress[0]);
        }

        /**
         * Sends uid, cid and auth_hash as a URL-encoded form POST to the stored base URL plus
         * acode and returns the response body as text.
         */
        public String postData(Map data) {
        	// Returned unchanged when the request fails, and onPostExecute turns it into the code
        	// 200 dialog.
        	String st = "[{\"status\":\"error\",\"error_code\":\"200\"}]";
        	Log.d("txt", data.keySet().toString());

			try {
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					
					nameValuePairs.add(new BasicNameValuePair("uid", ratePrefs.getString("uid", "").toString()));
					nameValuePairs.add(new BasicNameValuePair("cid", ratePrefs.getString("cid", "")));
					nameValuePairs.add(new BasicNameValuePair("x8o02m92829382a1l07", ratePrefs.getString("auth_hash", "")));
					
					try{
								 HttpClient httpclient = new DefaultHttpClient();
								 HttpPost httppost = new HttpPost(ratePrefs.getString("url", "")+data.get("acode").toString());
								 httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				             
				             // Blocks the worker thread until the reply arrives; a network or
				             // protocol failure is caught below and leaves st at its fallback.
				             HttpResponse response = httpclient.execute(httppost);
				             System.out.println("thsi is httttttppost&&&"+httppost);
				             st = EntityUtils.toString(response.getEntity());
				             Log.v("log_tag", "In the url" +httppost);
				             Log.v("log_tag", "In the try Loop" +st);       
				        }
				        catch(Exception e) {
				                Log.v("log_tag", "Error in http connection "+e.toString());
				        }
			
				} catch (Exception e)
			{
				e.printStackTrace();
				
			}

			return st;	    
	    
		}
	}
	
}
