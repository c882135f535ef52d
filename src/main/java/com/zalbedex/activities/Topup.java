/*
 * Shows a list of top-up packages fetched from a server, fills in the price breakdown for the
 * chosen one and hands its amount to the Payu screen. onCreate starts webService with acode
 * "gettopup_list". Its result fills the spinner with a placeholder plus package names and saves
 * the package ids, comma-joined, under "mainarrayvals". Picking a package looks its id up by
 * spinner position, stores it in mid and starts webService1, which fills the amount views. The pay
 * button then sends mid and the amount text to Payu, so it depends on a package having been picked
 * first.
 */
package com.zalbedex.activities;

import android.app.Activity;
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
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbedex.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The two interface methods at the end have empty bodies; clicks and selections are handled by
 * anonymous listeners set in onCreate and in the package-list callback.
 */
public class Topup extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
	final Context context = this;
	/**
	 * Sent under the key "acode"; webService appends it directly after the base url from
	 * preferences.
	 */
	String acode = "gettopup_list";
	Spinner ptype;
	/**
	 * Package id of the current spinner choice, set in onItemSelected; it stays null until a
	 * package is picked while a network is connected.
	 */
	String mid;
	SharedPreferences.Editor edit;
	TextView srv, total, krishta, swatch, amt;
	/**
	 * Keys are spinner positions starting at 1, values are package ids; the selection handler
	 * reads ids from the "mainarrayvals" preference instead.
	 */
	Map<Integer, String> maintype = null;
	Map<Integer, String> subtype = null;
	String sid;
	/**
	 * Each task's onPreExecute replaces this with a new dialog, so dismiss always acts on the most
	 * recently shown one.
	 */
	ProgressDialog progDialog;
	/**
	 * A single builder is reused for every alert: callers set title and message, then create a new
	 * dialog each time, and the Ok button is attached once in onCreate.
	 */
	AlertDialog.Builder popAlert;
	EditText days;
	TextView msg;
	RadioGroup typ;
	private RadioGroup radioGroup;
	private RadioButton radioButton;
	/**
	 * Session store read for url, uid, cid, auth_hash, code and username; this activity also
	 * writes "mainarrayvals" to it.
	 */
	SharedPreferences ratePrefs;
	Spinner dynamicSpinner;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topup);
		srv = (TextView) findViewById(R.id.srv);
		total = (TextView) findViewById(R.id.total);
		krishta = (TextView) findViewById(R.id.krishta);
		swatch = (TextView) findViewById(R.id.swatch);

		amt = (TextView) findViewById(R.id.pamount);
		dynamicSpinner = (Spinner) findViewById(R.id.spinner2);
		ratePrefs = getSharedPreferences("com.zestwings.inetradius.SessionFile", Context.MODE_PRIVATE);
		edit = ratePrefs.edit();

		
		// Back starts LoginActivity as a new screen; this activity is not finished.
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Topup.this, LoginActivity.class);
				startActivity(intent);
			}
		});
		progDialog = new ProgressDialog(context);
		popAlert = new AlertDialog.Builder(context);
		popAlert.setCancelable(true).setNeutralButton("Ok", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}

		});
		Button submit = (Button) findViewById(R.id.pay);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Position 0 holds the placeholder text, so comparing the selected text with it
				// detects that no package was picked.
				String maine = dynamicSpinner.getSelectedItem().toString();

				radioGroup = (RadioGroup) findViewById(R.id.radiogroup);

				// The label of the checked radio button becomes the gateway name passed to Payu.
				int selectedId = radioGroup.getCheckedRadioButtonId();

				radioButton = (RadioButton) findViewById(selectedId);

				Toast.makeText(Topup.this, radioButton.getText(), Toast.LENGTH_SHORT).show();
				if (maine.equals("Select TopUp")) {
					popAlert.setTitle("Oops!");
					popAlert.setMessage("Please Select TopUp");
					popAlert.create().show();

				} else if (haveNetworkConnection()) {
					// Payu receives an empty sid, the package id, the amount view's text (pkg_amt
					// from webService1, not the final total), the fixed type "3" and the gateway
					// label.
					Intent i = new Intent(getApplicationContext(), Payu.class);
					Bundle bundle = new Bundle();
					bundle.putString("sid", "");
					bundle.putString("mid", mid);
					bundle.putString("amt", amt.getText().toString());
					bundle.putString("pgtype", "3");
					bundle.putString("pgname", radioButton.getText().toString());
					i.putExtras(bundle);
					startActivity(i);
				} else {
					popAlert.setTitle("Connectivity Issues");
					popAlert.setMessage("Please make sure that you are connected to an Active Internet connection!");
					popAlert.create().show();
				}
			}

		});
		// Only the list code is sent; webService reads it back through data.get("acode").
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("acode", acode);
		new webService().execute(params);
	}

	/**
	 * Fetches the price breakdown for one package; started by the spinner listener with acode2
	 * "topup_amount" and pid set to the package id.
	 */
	class webService1 extends AsyncTask<Map, Integer, String> {
		@Override
		protected String doInBackground(Map... params) {

			return postData(params[0]);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is indeterminate and cannot be cancelled, so the screen is blocked until
			// onPostExecute dismisses it.
			progDialog = ProgressDialog.show(context, "Requesting Our Server", "Fetching Data..", true);
			progDialog.setProgress(0);
			progDialog.setCancelable(false);
		}

		@Override
		protected void onPostExecute(String response) {
			progDialog.dismiss();

			try {

				// The reply is expected to be a JSON array whose first object carries status,
				// error_code and a package_list object.
				JSONObject result = new JSONArray(response).getJSONObject(0);
				// an error reply may have no amounts: they are then shown blank
				JSONObject result2 = result.has("package_list") ? result.getJSONObject("package_list") : new JSONObject();
				// optString yields an empty string for missing keys, so absent fields clear their
				// views instead of throwing.
				String pkg_amt = result2.optString("pkg_amt");
				String service_tax = result2.optString("total_service_tax");
				String swatch_bharath_val = result2.optString("swatch_bharath");
				String krisi_kalyan_val = result2.optString("krisi_kalyan");
				String final_amt = result2.optString("final_amt");
				swatch.setText(swatch_bharath_val);
				krishta.setText(krisi_kalyan_val);
				amt.setText(pkg_amt);
				srv.setText(service_tax);
				total.setText(final_amt);

				// Codes 200 to 204 each map to a fixed message; any other error code shows no
				// alert. A failed request reaches here as code 200 through postData's default
				// reply.
				if (result.getString("status").equals("error")) {
					if (result.getString("status").equals("error")) {
						if (result.getString("error_code").equals("200")) {
							popAlert.setTitle("Oops! Errors Found");
							popAlert.setMessage("Unkown technical error.Please contact admin.");
							popAlert.create().show();
						} else if (result.getString("error_code").equals("201")) {
							popAlert.setTitle("Oops! Errors Found");
							popAlert.setMessage("Incorrect username/password.");
							popAlert.create().show();
						} else if (result.getString("error_code").equals("202")) {
							popAlert.setTitle("Oops! Errors Found");
							popAlert.setMessage("Session expired please login again.");
							popAlert.create().show();
						} else if (result.getString("error_code").equals("203")) {
							popAlert.setTitle("Oops! Errors Found");
							popAlert.setMessage("Technical error.Please try again.");
							popAlert.create().show();
						} else if (result.getString("error_code").equals("204")) {
							popAlert.setTitle("Oops! Errors Found");
							popAlert.setMessage("Permission denied.Please contact your administrator.");
							popAlert.create().show();
						}
					}
				}
			} catch (Exception e) {
				// Parse errors are only logged; views already set before the exception keep their
				// new values.
				e.printStackTrace();
				Log.d("txt", e.toString());
			}
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			progDialog.setProgress(progress[0]);
		}

		/**
		 * Builds a GET request in one of two forms. With no stored url it uses the built-in
		 * endpoint with psessid, acode and uname; otherwise it appends acode2 to the stored url
		 * and adds uid, cid, topupid and the stored hash. Values are concatenated without
		 * encoding.
		 */
		public String postData(Map data) {
			// Returned unchanged if the request throws, so any failure shows the code 200 alert.
			String response = "[{\"status\":\"error\",\"error_code\":\"200\"}]";
			HttpRequest mRequest;
			Log.d("txt", data.toString());
			try {
				if (ratePrefs.getString("url", "").equals("")) {
					mRequest = HttpRequest.get("https://op.billing.example/admin/api/android/api.php?psessid=" + ratePrefs.getString("code", "") + "&acode=" + data.get("acode2")
							+ "&uname=" + ratePrefs.getString("username", ""));
					response = mRequest.body();
				} else {

					mRequest = HttpRequest.get(ratePrefs.getString("url", "") + data.get("acode2") + "?uid=" + ratePrefs.getString("uid", "") + "&cid="
							+ ratePrefs.getString("cid", "") + "&topupid=" + data.get("pid") + "&x8o02m92829382a1l07=" + ratePrefs.getString("auth_hash", ""));
					response = mRequest.body();
				}
				// The printed address leaves out the hash parameter.
				System.out.println(ratePrefs.getString("url", "") + data.get("acode2") + "?uid=" + ratePrefs.getString("uid", "") + "&cid="
						+ ratePrefs.getString("cid", "") + "&topupid=" + data.get("pid"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}
	}

	/**
	 * Loads the package list and wires the spinner whose selection drives webService1.
	 */
	private class webService extends AsyncTask<Map, Integer, String> {
		@Override
		protected String doInBackground(Map... params) {
			return postData(params[0]);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progDialog = ProgressDialog.show(context, "Requesting Our Server", "Fetching Data..", true);
			progDialog.setProgress(0);
			progDialog.setCancelable(false);
		}

		@Override
		protected void onPostExecute(String response) {
			progDialog.dismiss();
			try {
				JSONArray result = new JSONArray(response);
				if (!result.getJSONObject(0).getString("status").equals("error")) {
					try {
						// Reading package_list with getString and parsing it again accepts either
						// a nested array or a string containing one.
						JSONArray valarray = new JSONArray(result.getJSONObject(0).getString("package_list"));
						System.out.println("this is pack list@@@@" + result.getJSONObject(0).getString("package_list"));
						maintype = new HashMap<Integer, String>();
						String id = "";
						// Slot 0 is the placeholder. Example: packages A (id 7) and B (id 9) give
						// ["Select TopUp", "A", "B"], maintype {1=7, 2=9} and mainarrayvals
						// "7,9,".
						String[] resarray = new String[valarray.length() + 1];
						resarray[0] = "Select TopUp";
						for (int i = 0; i < valarray.length(); i++) {
							Log.d("Error", String.valueOf(i));
							try {
								resarray[i + 1] = valarray.getJSONObject(i).getString("pkgname");
								maintype.put(i + 1, valarray.getJSONObject(i).getString("id"));
								// Both branches append the id plus a comma; split later drops the
								// trailing empty piece.
								if (id.length() == 0) {
									id = valarray.getJSONObject(i).getString("id") + ",";
								} else {
									id = id + valarray.getJSONObject(i).getString("id") + ",";
								}
							} catch (Exception e) {
								Log.d("Error", e.toString());
							}
							// Saving, adapter creation and listener setup run on every loop pass,
							// so the last pass leaves the full list. With an empty package list
							// the body never runs and the spinner gets no adapter.
							edit.putString("mainarrayvals", id);
							edit.commit();

							dynamicSpinner = (Spinner) findViewById(R.id.spinner2);
							ArrayAdapter<String> adapter = new ArrayAdapter<String>(context.getApplicationContext(), R.layout.simplee, resarray);

							dynamicSpinner.setAdapter(adapter);
							// setAdapter fires a selection of position 0, which the placeholder
							// check ignores.
							dynamicSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

								@Override
								public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

									if (!dynamicSpinner.getSelectedItem().toString().equals("Select TopUp")) {
										System.out.println(" after selecting item......" + dynamicSpinner.getSelectedItem().toString() + " && getSelectedItemPosition : "
												+ dynamicSpinner.getSelectedItemPosition() + " && getSelectedItemPosition : " + dynamicSpinner.getSelectedItemId());
										if (haveNetworkConnection()) {
											String[] mainids = ratePrefs.getString("mainarrayvals", "").split(",");
											// Spinner positions are one ahead of the saved ids:
											// position 2 gives mainids[1], which is "9" in the
											// example above.
											mid = mainids[dynamicSpinner.getSelectedItemPosition() - 1];
											Map<String, String> paramss = new LinkedHashMap<String, String>();
											paramss.put("acode2", "topup_amount");
											paramss.put("pid", mid);
											// Every new selection starts a separate request, each
											// showing its own progress dialog.
											new webService1().execute(paramss);
										} else {
											popAlert.setTitle("Connectivity Issues");
											popAlert.setMessage("Please make sure that you are connected to an Active Internet connection to Login!");
											popAlert.create().show();
										}

									}
								}

								@Override
								public void onNothingSelected(AdapterView<?> arg0) {

								}
							});
						}

					} catch (JSONException e) {
						Log.e("JSON", "There was an error parsing the JSON", e);
					}

				} else if (result.getJSONObject(0).getString("status").equals("error")) {
					// Same code-to-message mapping as webService1; unknown codes show nothing.
					if (result.getJSONObject(0).getString("error_code").equals("200")) {
						popAlert.setTitle("Oops! Errors Found");
						popAlert.setMessage("Unkown technical error.Please contact admin.");
						popAlert.create().show();
					} else if (result.getJSONObject(0).getString("error_code").equals("201")) {
						popAlert.setTitle("Oops! Errors Found");
						popAlert.setMessage("Incorrect username/password.");
						popAlert.create().show();
					} else if (result.getJSONObject(0).getString("error_code").equals("202")) {
						popAlert.setTitle("Oops! Errors Found");
						popAlert.setMessage("Session expired please login again.");
						popAlert.create().show();
					} else if (result.getJSONObject(0).getString("error_code").equals("203")) {
						popAlert.setTitle("Oops! Errors Found");
						popAlert.setMessage("Technical error.Please try again.");
						popAlert.create().show();
					} else if (result.getJSONObject(0).getString("error_code").equals("204")) {
						popAlert.setTitle("Oops! Errors Found");
						popAlert.setMessage("Permission denied.Please contact your administrator.");
						popAlert.create().show();
					}
				}

			} catch (Exception e) {
			}
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			progDialog.setProgress(progress[0]);
		}

		/**
		 * Always uses the stored url, with the list code appended, followed by the hash, uid and
		 * cid as query parameters.
		 */
		public String postData(Map data) {
			String response = "[{\"status\":\"error\",\"error_code\":\"200\"}]";
			HttpRequest mRequest;
			try {
				mRequest = HttpRequest.get(ratePrefs.getString("url", "") + data.get("acode") + "?x8o02m92829382a1l07=" + ratePrefs.getString("auth_hash", "")
						+ "&uid=" + ratePrefs.getString("uid", "") + "&cid=" + ratePrefs.getString("cid", ""));

				response = mRequest.body();
				// The printed address leaves out the hash parameter.
				System.out.println(ratePrefs.getString("url", "") + data.get("acode") + "?uid="
						+ ratePrefs.getString("uid", "") + "&cid=" + ratePrefs.getString("cid", ""));
				System.out.println("response" + response);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int pos, long id) {

	}

	/**
	 * Returns true as soon as any network reports CONNECTED; a missing connectivity service or
	 * network array counts as offline.
	 */
	private boolean haveNetworkConnection() {
		ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] netInfo = cm.getAllNetworkInfo();
			if (netInfo != null) {
				for (int i = 0; i < netInfo.length; i++) {
					if (netInfo[i].getState() == NetworkInfo.State.CONNECTED)
						return true;
				}
			}
		}
		return false;
	}

	/**
	 * The options menu comes from main_menu, and returning true makes it shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

}
