/*
 * Shows an invoice and lets the user pick a payment gateway, then hands off to Payu. onCreate
 * displays the balance passed in the intent and keeps the invoice number in invno. It then starts
 * webService11, whose postData runs the HTTP request off the UI thread and whose onPostExecute
 * either shows an alert for an error response or fills the detail views from the invoice_list
 * object. The pay button reads the acno view that this response fills, so pressing it before the
 * request finishes sends acno's text as it stood before the response.
 */
package com.zalbedex.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbedex.R;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Paypree extends AppCompatActivity{

	TextView user,amount,status,acno,finamt,bid,fincrd,curbal,dateadd,exp;
	SharedPreferences ratePrefs;
	AlertDialog.Builder popAlert;
	SharedPreferences.Editor edit;
	ProgressDialog progDialog;
	final Context context = this;
	/**
	 * Invoice number from the launching intent; postData reads it on the background thread to
	 * build the request when a stored url exists.
	 */
	String invno;
	TextView invnos;

	private RadioGroup radioGroup;
	private RadioButton radioButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paypree);


		amount = (TextView) findViewById(R.id.amount);


		final Button submit = (Button) findViewById(R.id.pay);


		// getExtras returns null when the intent carries no extras, so this screen must be started
		// with a bundle; a missing currentbal gives null, which setText shows as empty text.
		Bundle bundle = getIntent().getExtras();
		String currentbal = bundle.getString("currentbal");
		invno = bundle.getString("invno");
		amount.setText(currentbal);

		// Same preferences file the other screens open; postData reads url, code, username, uid
		// and cid from it.
		ratePrefs = getSharedPreferences("com.zestwings.inetradius.SessionFile", MODE_PRIVATE);
		edit = ratePrefs.edit();
		popAlert = new AlertDialog.Builder(context);
		user = (TextView) findViewById(R.id.user);
		acno = (TextView) findViewById(R.id.acno);
		status = (TextView) findViewById(R.id.status);
		finamt = (TextView) findViewById(R.id.finamt);
		bid = (TextView) findViewById(R.id.bid);
		fincrd = (TextView) findViewById(R.id.fincrd);
		curbal = (TextView) findViewById(R.id.curbal);
		dateadd = (TextView) findViewById(R.id.dateadd);
		exp = (TextView) findViewById(R.id.exp);


		ImageView back = (ImageView) findViewById(R.id.back);

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Paypree.this, MainActivity.class);
				startActivity(intent);
			}
		});


		// Only acode travels in the map; postData takes the session code and user identifiers from
		// the preferences instead.
		Map<String, String> params = new LinkedHashMap<>();
		params.put("acode", "invoice_user");
		new webService11().execute(params);

		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent i = new Intent(Paypree.this,Payu.class);

				radioGroup = (RadioGroup) findViewById(R.id.radiogroup);

				// get selected radio button from radioGroup
				int selectedId = radioGroup.getCheckedRadioButtonId();

				// find the radiobutton by returned id
				radioButton = (RadioButton) findViewById(selectedId);

				Toast.makeText(Paypree.this,
				radioButton.getText(), Toast.LENGTH_SHORT).show();


				Bundle bundle = new Bundle();
				// pgtype is a fixed string, mid is whatever acno shows (the invid from the invoice
				// response once it has arrived), and pgname is the checked button's label; Payu
				// appends all three to its gateway URL.
				bundle.putString("pgtype" , "2");
				bundle.putString("mid" , acno.getText().toString());
				bundle.putString("pgname" , radioButton.getText().toString());


				i.putExtras(bundle);

				startActivity(i);
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * The raw Map type lets execute take the LinkedHashMap built in onCreate; doInBackground uses
	 * only params[0], so any further maps passed to execute are ignored.
	 */
	class webService11 extends AsyncTask<Map, Integer, String> {
		@Override
		protected String doInBackground(Map... params) {

			return postData(params[0]);

		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// show creates a fresh dialog on each run; being cancelable, the user can dismiss it
			// without stopping the request, and onPostExecute still runs and dismisses it again.
			progDialog = ProgressDialog.show(context, "Requesting Our Server", "Fetching data.....", true);
			progDialog.setProgress(0);
			progDialog.setCancelable(true);
		}
		@Override
		protected void onPostExecute(String result) {
			progDialog.dismiss();
			JSONArray jArray;
			JSONObject jData;
			JSONObject jData3;
			try {
				// The body must be a JSON array whose first element is the status object; anything
				// else, including an empty array, throws into the outer catch, which only logs, so
				// the screen stays unchanged.
				jArray = new JSONArray(result);
				Log.d("webService", "HTTP Request Result: 1" + jArray.toString());
				jData = jArray.getJSONObject(0);
				// optJSONObject yields null when invoice_list is absent or not an object; each
				// getString below then throws a NullPointerException that its own try swallows,
				// leaving that view as it was.
				jData3 = jData.optJSONObject("invoice_list");

				if(jData.getString("status").equals("error"))
				{
					if(jData.getString("status").equals("error"))
					{
						// Only codes 200 to 204 produce an alert; any other code shows nothing,
						// and a missing error_code throws into the outer catch. postData's
						// fallback carries code 200, so a failed request ends in the first alert.
						if(jData.getString("error_code").equals("200"))
						{
							popAlert.setTitle("Oops! Errors Found");
							popAlert.setMessage("Unkown technical error.Please contact admin.");
							popAlert.create().show();
						}
						else if(jData.getString("error_code").equals("201"))
						{
							popAlert.setTitle("Oops! Errors Found");
							popAlert.setMessage("Incorrect username/password.");
							popAlert.create().show();
						}
						else if(jData.getString("error_code").equals("202"))
						{
							popAlert.setTitle("Oops! Errors Found");
							popAlert.setMessage("Session expired please login again.");
							popAlert.create().show();
						}
						else if(jData.getString("error_code").equals("203"))
						{
							popAlert.setTitle("Oops! Errors Found");
							popAlert.setMessage("Technical error.Please try again.");
							popAlert.create().show();
						}
						else if(jData.getString("error_code").equals("204"))
						{
							popAlert.setTitle("Oops! Errors Found");
							popAlert.setMessage("Permission denied.Please contact your administrator.");
							popAlert.create().show();
						}
					}

				}
				else
				{
					// Each field has its own try so a missing or malformed key skips only that
					// view.
					try{
						user.setText(jData3.getString("uname"));
					}  catch (Exception e) {
					}
					try{
						acno.setText(jData3.getString("invid"));
					}  catch (Exception e) {
					}
					try{

						// sts arrives as a string and is parsed: 1 shows unpaid in red, 2
						// partially paid in blue, and any other integer, such as 0 or 3, shows
						// paid in green. A non-numeric value throws NumberFormatException and the
						// status view keeps its text.
						int stat21 = Integer.parseInt(jData3.getString("sts"));
						if (stat21 == 1){
							status.setText("unpaid");
							status.setTextColor(Color.parseColor("#FF0000"));

						}else if(stat21 == 2){
							status.setText("partially paid");
							status.setTextColor(Color.parseColor("#1A1CB0"));

						}else{
							status.setText("paid");
							status.setTextColor(Color.parseColor("#1AB01E"));
						}

					}  catch (Exception e) {
					}
					try{
						finamt.setText(jData3.getString("finalinv"));
					}  catch (Exception e) {
					}
					try{
						bid.setText(jData3.getString("paidamt"));
					}  catch (Exception e) {
					}
					try{
						fincrd.setText(jData3.getString("current_bal"));
					}  catch (Exception e) {
					}
					try{
						curbal.setText(jData3.getString("cubal"));
					}  catch (Exception e) {
					}
					try{
						dateadd.setText(jData3.getString("inv_date"));
					}  catch (Exception e) {
					}
					try{

						exp.setText(jData3.getString("renew_date"));
					}  catch (Exception e) {
					}
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
				Log.d("txt",e.toString());
			}
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			progDialog.setProgress(progress[0]);
		}
		public String postData(Map values) {
			// Returned when the request throws, so onPostExecute gets an error array with code 200
			// rather than null.
			String response = "[{\"status\":\"error\",\"error_code\":\"200\"}]";
			Log.d("txt",values.toString());
			try {



				// An empty stored url selects the fixed API endpoint, keyed by the session code
				// and username; otherwise acode is appended to the stored url as the path,
				// followed by invno, cid and uid as query parameters.
				if (ratePrefs.getString("url", "").equals("")){

					response =
							HttpRequest.get("https://op.provider.example/admin/api/android/api.php?psessid=" +
							ratePrefs.getString("code", "")+"&acode="+values.get("acode")+"&uname="+ratePrefs.getString("username", ""))


							.body();
				}else{
					response =
							HttpRequest.get(
									ratePrefs.getString("url", "")+values.get("acode")+"?"

											+"invno="+invno+"&cid="+ratePrefs.getString("cid", "")+"&uid="+ratePrefs.getString("uid", ""))
									.body();
				}

				System.out.println(
						ratePrefs.getString("url", "")+values.get("acode")+"?"

								+"psessid="+values.get("psessid")+"&invno="+invno+"&uid="+ratePrefs.getString("uid", "")+"&cid="+ratePrefs.getString("cid", ""));



			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}
	}



}
