/*
 * Shows the status and amounts of one unpaid invoice fetched from the server. onCreate reads
 * "invno" from the intent extras, binds the display views and starts webService with the session
 * code and acode "unpaid_status". The task shows a cancelable progress dialog and fetches the
 * reply in the background. Then, on the UI thread, it either maps an error_code to an alert or
 * fills the views from the first entry of unpaid_invoice_list_view.
 */
package com.zalbedex.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.zalbedex.R;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Unpaidstatus extends Activity {
	SharedPreferences ratePrefs;
	SharedPreferences.Editor edit;
	ProgressDialog progDialog;
	AlertDialog.Builder popAlert;
	final Context context = this;
	/**
	 * Endpoint name: sent as a query parameter to the fallback endpoint, or used as a path suffix
	 * after a stored base URL.
	 */
	String acode="unpaid_status";
	TextView user,acno,status,finamt,exp,bid,fincrd,curbal,dateadd;
	EditText amt,receipt,bank,cheque,chequedate,cmt,smsno;
	String invno,selectedusername;
	Spinner ptype,units,sub,spinner_main;
	TextView regm,regem,alem,altno,invnos;

	TableLayout tbl;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unpaidin);

		ratePrefs = getSharedPreferences("com.zestwings.inetradius.SessionFile", MODE_PRIVATE);
		edit=ratePrefs.edit();
		progDialog = new ProgressDialog(context);
		popAlert = new AlertDialog.Builder(context);
		popAlert.setCancelable(true).setNeutralButton("Ok",new DialogInterface.OnClickListener() {							
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

        Bundle bundle = getIntent().getExtras();

        // invno is read once here and later used by postData on the background thread; launching
        // without extras makes getExtras return null and this line throw.
        invno = bundle.getString("invno");
		getWindow().setTitle("Welcome , "+ratePrefs.getString("username", ""));
		user=(TextView)findViewById(R.id.user);
		acno=(TextView)findViewById(R.id.acno);
		tbl=(TableLayout)findViewById(R.id.tbl);
		status=(TextView)findViewById(R.id.status);
		finamt=(TextView)findViewById(R.id.finamt);
		bid=(TextView)findViewById(R.id.bid);
		fincrd=(TextView)findViewById(R.id.fincrd);
		curbal=(TextView)findViewById(R.id.curbal);
		dateadd=(TextView)findViewById(R.id.dateadd);
		exp=(TextView)findViewById(R.id.exp);

		Map<String,String> params = new LinkedHashMap<String,String>();
		String psessid = ratePrefs.getString("code", "");
		params.put("psessid", psessid);
		params.put("acode", acode);
		new webService().execute(params);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	class webService extends AsyncTask<Map,Integer,String>{

		@Override
		protected String doInBackground(Map... params) {
			return postData(params[0]);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Replaces the dialog created in onCreate with an indeterminate one. Cancelling it
			// only hides it; the request keeps running and onPostExecute still fills the views.
			progDialog = ProgressDialog.show(context,"Requesting Our Server","Fetching data.....", true);				       
			progDialog.setProgress(0);
			progDialog.setCancelable(true);			
		}

		protected void onPostExecute(String result){
			progDialog.dismiss();
			JSONArray jArray;
			JSONObject json_data;

			try{
				JSONArray jArray1 = new JSONArray(result);
				Log.d("webService", "HTTP Request Result: 1" +jArray1.toString());
				JSONObject result1 = jArray1.getJSONObject(0);
				// The "[{}]" default lets error replies, which carry no invoice list, still parse
				// to an empty object so the status check below is reached. Example: postData's
				// fallback [{"status":"error","error_code":"200"}] gives json_data {} and then the
				// unknown technical error alert.
				String result2=jArray1.getJSONObject(0).optString("unpaid_invoice_list_view", "[{}]");
				jArray = new JSONArray(result2);
				json_data = (JSONObject) jArray.get(0);
				String error=result1.getString("status");
				if(error.equals("error")){
					String status = result1.getString("status");
					if(status.equals("error")){
						String error_code = result1.getString("error_code");
						// Only codes 200 to 204 have messages; any other error_code shows nothing.
						if(error_code.equals("200")){
							popAlert.setTitle("Oops! Errors Found");
							popAlert.setMessage("Unkown technical error.Please contact admin.");
							popAlert.create().show();
						}else if(error_code.equals("201")){
							popAlert.setTitle("Oops! Errors Found");
							popAlert.setMessage("Incorrect username/password.");
							popAlert.create().show();
						}else if(error_code.equals("202")){
							popAlert.setTitle("Oops! Errors Found");
							popAlert.setMessage("Session expired please login again.");
							popAlert.create().show();
						}else if(error_code.equals("203")){
							popAlert.setTitle("Oops! Errors Found");
							popAlert.setMessage("Technical error.Please try again.");
							popAlert.create().show();
						}else if(error_code.equals("204")){
							popAlert.setTitle("Oops! Errors Found");
							popAlert.setMessage("Permission denied.Please contact your administrator.");
							popAlert.create().show();
						}


					}

				}else{
					// Each field is set in its own try, so a missing key leaves only that view
					// unchanged while the rest are still filled.
					try{

						user.setText(json_data.getString("uname"));
					}catch(Exception e){

					}
					try{

						acno.setText(json_data.getString("id"));
					}catch(Exception e){

					}
					try{
						// Status codes: 1 shows unpaid in red, 2 shows partially paid in blue, and
						// any other number shows paid in green. A non-numeric value throws and
						// leaves the view unchanged.
						int statuss = Integer.parseInt(json_data.getString("status"));
						if(statuss==1){
							status.setText("unpaid");
							status.setTextColor(Color.parseColor("#FF0000"));
						}else if(statuss==2){
							status.setText("partially paid");
							status.setTextColor(Color.parseColor("#1A1CB0"));
						}
						else{
							status.setText("paid");
							status.setTextColor(Color.parseColor("#1AB01E"));
						}

					}catch(Exception e){

					}
					try{

						finamt.setText(json_data.getString("finalamount"));
					}catch(Exception e){

					}
					try{

						bid.setText(json_data.getString("branch"));
					}catch(Exception e){

					}
					try{

						fincrd.setText(json_data.getString("finalcredit"));
					}catch(Exception e){

					}
					try{

						curbal.setText(json_data.getString("cubal"));
					}catch(Exception e){

					}
					try{

						dateadd.setText(json_data.getString("dateadded"));
					}catch(Exception e){

					}
					try{

						exp.setText(json_data.getString("expire"));
					}catch(Exception e){

					}


				}
			}catch(Exception e){
				// Malformed replies are only logged; the user sees no message and the views keep
				// whatever text they had.
				e.printStackTrace();
				Log.d("txt", e.toString());
			}

		}

		protected void onProgressUpdate(Integer...progress){
			progDialog.setProgress(progress[0]);
		}

		/**
		 * Sends a GET request and returns its body text; the preset st is what comes back when the
		 * request throws. With no stored url, a fixed endpoint receives psessid, acode, uname and
		 * invno in its query. Otherwise the stored url plus acode is called with only invno.
		 */
		public String postData(Map data) {
			String st="[{\"status\":\"error\",\"error_code\":\"200\"}]";
			Log.d("txt", data.toString());
			try {

				if(ratePrefs.getString("url", "").equals("")){
					HttpRequest Request = HttpRequest.get("https://billing.example/admin/api/android/api.php" + "?psessid=" + data.get("psessid") + "&acode=" + data.get("acode") + "&uname=" + ratePrefs.getString("username", "") + "&invno=" + invno);
					st=Request.body();
				}else{
					HttpRequest Request = HttpRequest.get(ratePrefs.getString("url", "")+data.get("acode")+"?"+ "&invno="+invno);
					st=Request.body();

				}
                // Prints the URL in its psessid form whichever branch ran, so it may differ from
                // the address actually requested.
                System.out.println(ratePrefs.getString("url", "")+"?"+"psessid=" + data.get("psessid") + "&acode=" + data.get("acode")+"&invno="+invno);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return st;

		}
	}
//END WEBSERVICE CODE

}
