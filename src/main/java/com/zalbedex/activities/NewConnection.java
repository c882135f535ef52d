/*
 * Collects a new-connection request from a form and sends it to a server whose base URL comes from
 * shared preferences. The submit listener checks connectivity and that four fields are non-blank,
 * packs the values into an ordered map and hands it to the inner AsyncTask. postData runs on a
 * worker thread and builds a GET URL. onPostExecute then parses the JSON reply and either opens
 * LoginActivity or shows an alert for a known error code. popAlert is one builder shared by every
 * alert, so a title set for one alert stays on later alerts that set only a message.
 */
package com.zalbedex.activities;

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
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbedex.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewConnection extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Holds the activity itself so the inner task and anonymous listeners can build dialogs and
	 * toasts against it.
	 */
	final Context context = this;

	ProgressDialog progDialog;
	AlertDialog.Builder popAlert;
	SharedPreferences ratePrefs;
	SharedPreferences.Editor edit;
	EditText uname,unamee,cname,mobile,email;
	Button submit;
	String aid,cid,bid;
	String acode = "branch_list",username,selectedusername;

	int i;
	Bundle b;
	TextView msg,spack,sel,accno,usr,stat,cdate,pack,srvtax,achrgs,pkgamt,disc,spldisc,sdis,cstat,spladdchrg,rene,bnk,chq,tid,prevpaym,prevbal,totalpay,exp;
	TableLayout tbl;
	EditText amt,address,bank,cheque,cmt,receipt;
	Spinner lead_spinner,lead_source_spinner,spinner_area,spinner_main,ptype,sub;
	Map<Integer, String> branchid = null,areaid=null,colonyid=null;

	@Override
	public void onClick(View v) {
	}
@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newconnection);
		// Must already hold "url" (server base) and "code"; missing keys fall back to empty
		// strings, which then end up in the request.
		ratePrefs = getSharedPreferences("com.zestwings.inetradius.SessionFile",
				Context.MODE_PRIVATE);
		edit = ratePrefs.edit();
    progDialog = new ProgressDialog(context);
		popAlert = new AlertDialog.Builder(context);
		// Every alert on this screen reuses this builder; its single Ok button only closes the
		// dialog.
		popAlert.setCancelable(true).setNeutralButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});


		mobile=(EditText) findViewById(R.id.mbno);
		uname=(EditText) findViewById(R.id.unamee);
		email	=(EditText) findViewById(R.id.email);
		cname	=(EditText) findViewById(R.id.cname);
		submit=(Button) findViewById(R.id.submit);
		address=(EditText) findViewById(R.id.address);


    ImageView back=(ImageView) findViewById(R.id.back);
			back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The activity is not finished here, so it stays beneath the new screen.
				Intent i = new Intent(NewConnection.this, LoginActivity.class);
				startActivity(i);
			}
            });

		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
Log.d("txt","came 2 click");
				// Checks run in order and stop at the first failure, so one tap shows at most one
				// alert; cname is never checked and may be sent empty.
				if (!haveNetworkConnection()) {// check internet connection
					popAlert.setTitle("Connectivity Issues");
					popAlert.setMessage("Please make sure that you are connected to an Active Internet connection.");
					popAlert.create().show();
				} else if(uname.getText().toString().trim().length() == 0) {
					popAlert.setMessage("Please enter username.");
					popAlert.create().show();
				} else if(mobile.getText().toString().trim().length() == 0) {
					popAlert.setMessage("Please enter mobile no.");
					popAlert.create().show();
				} else if(email.getText().toString().trim().length() == 0) {
					popAlert.setMessage("Please enter email.");
					popAlert.create().show();
				} else if(address.getText().toString().trim().length() == 0) {
					popAlert.setMessage("Please enter address.");
					popAlert.create().show();
				}

				else {
					/**
					 * Create Map of all your values
					 */
					Map<String, String> data = new LinkedHashMap<String, String>();

					// postData reads values by key, so insertion order does not change the
					// request; this acode becomes the path segment after the base URL.
					data.put("acode", "new_connection");//action code
					data.put("psessid", ratePrefs.getString("code", ""));//session code
					data.put("uname", uname.getText().toString());
					data.put("address", address.getText().toString());
					data.put("cname", cname.getText().toString());
					data.put("mobile", mobile.getText().toString());
					data.put("email", email.getText().toString());
					webService addCust = new webService();
					// A second tap before the reply arrives starts another independent task.
					addCust.execute(data);

				}
			}

		});

	}

	private class webService extends AsyncTask<Map, Integer, String> {

		@Override
		protected String doInBackground(Map... params) {
			// Only the first map passed to execute is used.
			return postData(params[0]);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// show replaces the dialog built in onCreate; it is indeterminate and not cancelable,
			// so it stays until onPostExecute dismisses it.
			progDialog = progDialog.show(context, "Requesting Our Server",
					"Fetching data.....", true);
			progDialog.setProgress(0);
			progDialog.setCancelable(false);
		}

		protected void onPostExecute(String result) {
			progDialog.dismiss();
			// Any body that is not a JSON array with an object at index 0 throws here and is only
			// logged, so the user sees no message.
			try {
				branchid = new HashMap<Integer, String>();
				JSONArray jr = new JSONArray(result);
				Log.d("webService", "HTTP Request Result: 1" + jr.toString());

				// Only the first element of the reply array is read.
				JSONObject job = jr.getJSONObject(0);


				// Any status value other than "error" counts as success; a reply without a status
				// key throws and ends in the catch below.
				if (!(job.getString("status").equals("error"))) {
					Toast.makeText(getApplicationContext(), "Your Request Submited", Toast.LENGTH_LONG).show();

					Intent i=new Intent(getApplicationContext(),LoginActivity.class);
					startActivity(i);


				} else {
					if (job.getString("status").equals("error")) {

						// show a message for the error code returned by the server

						if (job.getString("error_code").equals("200")) {
							popAlert.setTitle("Oops! Errors Found");
							popAlert.setMessage("Unkown technical error.Please contact admin.");
							popAlert.create().show();
						} else if (job.getString("error_code").equals("201")) {
							popAlert.setTitle("Oops! Errors Found");
							popAlert.setMessage("Branch Not Found.");
							popAlert.create().show();
						} else if (job.getString("error_code").equals("202")) {
							popAlert.setTitle("Oops! Errors Found");
							popAlert.setMessage("Session expired please login again.");
							popAlert.create().show();
						} else if (job.getString("error_code").equals("203")) {
							popAlert.setTitle("Oops! Errors Found");
							popAlert.setMessage("Technical error.Please try again.");
							popAlert.create().show();
						} else if (job.getString("error_code").equals("204")) {
							popAlert.setTitle("Oops! Errors Found");
							popAlert.setMessage("Permission denied.Please contact your administrator.");
							popAlert.create().show();
						}

					}

				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.d("txt", e.toString());
			}
		}

		protected void onProgressUpdate(Integer... a) {
			progDialog.setProgress(a[0]);
		}

		// URL-encodes a query parameter value
		private String encode(Object value) throws UnsupportedEncodingException {
			// String.valueOf turns a missing key's null into the text "null", which is then sent
			// as that word.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		}

		@SuppressWarnings("unchecked")
		public String postData(Map values) {
			// Starts in the server's error shape so a failed request reads downstream as error
			// code 200.
			String result = "[{\"status\":\"error\",\"error_code\":\"200\"}]";

			Log.d("txt", values.toString());
			try {
					// The URL is the stored base, then the acode value, then query parameters.
					// Only the values are encoded, not the base or the path. The referal parameter
					// carries the cname field and the cname parameter carries the uname field.
					result= HttpRequest.get(ratePrefs.getString("url", "")
						+ values.get("acode")+"?referal="+encode(values.get("cname"))+"&mobile="+encode(values.get("mobile"))+"&cname="+encode(values.get("uname"))+"&email="+encode(values.get("email"))+"&address="+encode(values.get("address"))).body();
					// This printed form uses raw values and pairs parameters with fields
					// differently from the request above.
					System.out.println(ratePrefs.getString("url", "")
							+ values.get("acode")+"?referal="+values.get("uname")+"&mobile="+values.get("mobile")+"&cname="+values.get("cname")+"&email="+values.get("email")+"&address="+values.get("address"));

			} catch (Exception e) {
				// Any failure, whether in encoding or in the request, leaves result at the
				// fallback error.
				e.printStackTrace();

			}

			// now result variable contains the RAW Response got from the server.

			return result;
		}
	}


	/**
	 * Returns true as soon as any network reported by the connectivity service is in CONNECTED
	 * state; a null service or null array yields false.
	 */
	private boolean haveNetworkConnection() {
		// check Internet connection
		ConnectivityManager cm = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] netInfo = cm.getAllNetworkInfo();
			if (netInfo != null) {
				for (int i = 0; i < netInfo.length; i++)
					if (netInfo[i].getState() == NetworkInfo.State.CONNECTED)
						return true;
			}
		}
		return false;
	}

}
