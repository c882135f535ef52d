/*
 * Fetches and shows one invoice's details, whose number arrives as the launching intent's "invno"
 * extra. onCreate binds the text views and starts the inner AsyncTask with the invoice number and
 * action code. postData posts the number as a form field to the stored base URL plus the action
 * code on a worker thread. onPostExecute parses the reply and either shows an alert for a known
 * error code or fills the views from the first record. The views must be bound before the task
 * starts because onPostExecute writes to them.
 */
package com.zalbedex.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.zalbedex.R;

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
import org.json.JSONObject;

public class Paidstatus extends AppCompatActivity {

	

	AlertDialog.Builder popAlert;
	SharedPreferences ratePrefs;
	SharedPreferences.Editor edit;
	ProgressDialog progDialog;
	/**
	 * The activity itself, used by the inner task to build its progress dialog.
	 */
	final Context context = this;
	TableLayout tbl;

	/**
	 * The acode value is appended to the stored base URL as the request path.
	 */
	String acode = "paid_status", invno;

	Spinner spinner_main, sub, ptype, units;
	EditText amt, bank, cheque, chequedate, smsno, cmt, receipt;
	TextView regem, altno, regm, exp, alem, acno, bid, status, paid, dateadd, finamt, fincrd, invnos, user, curbal;
	String selectedusername;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paidin);
		ratePrefs = getSharedPreferences("com.zestwings.inetradius.SessionFile",
				Context.MODE_PRIVATE);
		edit = ratePrefs.edit();
		progDialog = new ProgressDialog(context);
		popAlert = new AlertDialog.Builder(context);
		popAlert.setCancelable(true).setNeutralButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		// The launching intent must carry extras; without any, getExtras returns null and this
		// line throws.
		invno = getIntent().getExtras().getString("invno");
		// Shows the username stored in preferences, or an empty name if none is stored.
		getWindow().setTitle("Welcome , " + ratePrefs.getString("username", ""));
		paid = (TextView) findViewById(R.id.paid);
		user = (TextView) findViewById(R.id.user);
		acno = (TextView) findViewById(R.id.acno);
		tbl = (TableLayout) findViewById(R.id.tbl);
		status = (TextView) findViewById(R.id.status);
		finamt = (TextView) findViewById(R.id.finamt);
		bid = (TextView) findViewById(R.id.bid);
		fincrd = (TextView) findViewById(R.id.fincrd);
		curbal = (TextView) findViewById(R.id.curbal);
		dateadd = (TextView) findViewById(R.id.dateadd);
		exp = (TextView) findViewById(R.id.exp);
		Map<String, String> data = new LinkedHashMap<String, String>();
		data.put("psessid", ratePrefs.getString("code", ""));
		data.put("acode", acode);
		data.put("invno", invno);
		webService unpaidreport = new webService();
		// The fetch starts whenever the activity is created, so each new creation of the screen
		// fetches again.
		unpaidreport.execute(data);

	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	// ///////////////////service/////////////

	class webService extends AsyncTask<Map, Integer, String> {

		@Override
		protected String doInBackground(Map... params) {
			return postData(params[0]);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Cancelable here, so back can dismiss the dialog while the request still runs;
			// onPostExecute dismisses it again without harm.
			progDialog = progDialog.show(context, "Requesting Our Server",
					"Fetching data.....", true);
			progDialog.setProgress(0);
			progDialog.setCancelable(true);
		}

		protected void onPostExecute(String result) {
			progDialog.dismiss();
			try {
				JSONArray jr = new JSONArray(result);
				Log.d("webService", "HTTP Request Result: 1" + jr.toString());
				JSONObject job = jr.getJSONObject(0);
				// This field holds a JSON array encoded as a string, so it is parsed a second
				// time; only its first entry is shown. An error reply may have none.
				String jobj = (jr.getJSONObject(0)
						.optString("paid_invoice_list_view", "[{}]"));
				JSONArray jj = new JSONArray(jobj);

				// With the default "[{}]" this yields an empty object, so an error reply without
				// the field still reaches the status check below. An empty array throws instead,
				// and the outer catch skips the alerts.
				JSONObject jo = (JSONObject) jj.get(0);

				// Errors are checked after the record is parsed, so a malformed record field can
				// hide an error alert.
				if(job.getString("status").equals("error")) 
				{

					// show a message for the error code returned by the server
						
					if(job.getString("error_code").equals("200")) 
					{
						popAlert.setTitle("Oops! Errors Found");
						popAlert.setMessage("Unkown technical error.Please contact admin.");
						popAlert.create().show();
					}
					else if(job.getString("error_code").equals("201")) 
					{					
						popAlert.setTitle("Oops! Errors Found");
						popAlert.setMessage("Incorrect username/password.");
						popAlert.create().show();
					}
					else if(job.getString("error_code").equals("202")) 
					{
						popAlert.setTitle("Oops! Errors Found");
						popAlert.setMessage("Session expired please login again.");
						popAlert.create().show();
					}
					
					else if(job.getString("error_code").equals("203")) 
					{
						popAlert.setTitle("Oops! Errors Found");
						popAlert.setMessage("Technical error.Please try again.");
						popAlert.create().show();
					}
					
					else if(job.getString("error_code").equals("204")) 
					{
						popAlert.setTitle("Oops! Errors Found");
						popAlert.setMessage("Permission denied.Please contact your administrator.");
						popAlert.create().show();
					}					

					// Returning here leaves every view with its layout text.
					return;
				}
				// Each field is set in its own try, so a missing key leaves only that view
				// unchanged and the rest still fill.
				try {

					paid.setText("Paid Invoice");
				} catch (Exception e) {
				}

				try {

					user.setText(jo.getString("uname"));
				} catch (Exception e) {
				}
				try {

					acno.setText(jo.getString("id"));
				} catch (Exception e) {
				}
				try {

					// Example: "1" gives red unpaid and "2" gives blue partially paid. Any other
					// number, such as "0" or "3", gives green paid. Non-numeric text throws, and
					// the status view keeps its layout text.
					int stat = Integer.parseInt(jo.getString("status"));
					if (stat == 1) {
						status.setText("unpaid");
						status.setTextColor(Color.parseColor("#FF0000"));
					} else if (stat == 2) {
						status.setText("partially paid");
						status.setTextColor(Color.parseColor("#1A1CB0"));
					} else {
						status.setText("paid");
						status.setTextColor(Color.parseColor("#1AB01E"));

					}
				} catch (Exception e) {
				}
				try {

					finamt.setText(jo.getString("finalamount"));
				} catch (Exception e) {
				}
				try {

					bid.setText(jo.getString("branch"));
				} catch (Exception e) {
				}
				try {

					fincrd.setText(jo.getString("finalcredit"));
				} catch (Exception e) {
				}
				try {

					curbal.setText(jo.getString("cubal"));
				} catch (Exception e) {
				}
				try {

					dateadd.setText(jo.getString("dateadded"));
				} catch (Exception e) {
				}
				try {

					exp.setText(jo.getString("expire"));
				} catch (Exception e) {
				}
			}

			catch (Exception e) {
				e.printStackTrace();
				Log.d("txt", e.toString());
			}
		}

		protected void onProgressUpdate(Integer... a) {
			progDialog.setProgress(a[0]);
		}

		/**
		 * Only invno is sent as a form field; acode is used only to build the path.
		 */
		@SuppressWarnings("unchecked")
		public String postData(Map data) {
			// Create a new HttpClient and Post Header
			String result = "[{\"status\":\"error\",\"error_code\":\"200\"}]";

			Log.d("txt", data.toString());
			try {
				/*
				 * We will create HttpPost object to send POST data to the server.
				 */
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

				// A missing invno makes toString throw, caught by the outer catch, so the fallback
				// error is returned.
				nameValuePairs.add(new BasicNameValuePair("invno", data.get("invno").toString()));

				try {

					// A new client is created for each request.
					HttpClient httpclient = new DefaultHttpClient();
					HttpPost httppost = new HttpPost(ratePrefs.getString("url", "")+data.get("acode").toString());
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					HttpResponse response = httpclient.execute(httppost);
					System.out.println("thsi is httttttppost&&&"+httppost);
					// Replaces the fallback once any response arrives, so the body of an HTTP
					// error status is returned too.
					result = EntityUtils.toString(response.getEntity());
					Log.v("log_tag", "In the url"+httppost);
					Log.v("log_tag", "In the try Loop" + result);

				} catch (Exception e) {
					// Network or parsing failures are only logged and leave the fallback in place.
					Log.v("log_tag", "Error in http connection " + e.toString());
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			//now result variable contains the RAW Response got from the server.


			return result;
		}
	}
}
