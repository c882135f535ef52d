/*
 * Shows a screen where the user picks a main package and a sub-plan from server lists, sees the
 * price and taxes, and picks a payment option before moving to the payment screen. onCreate starts
 * the first request. Its reply fills the main-type spinner, picking an entry there requests the
 * sub-plans, and picking a sub-plan requests the amounts, so each step depends on the one before.
 * Three AsyncTask classes run these GET requests, read url, uid, cid and code values from shared
 * preferences, and share the progDialog and popAlert fields. The chosen ids pass between steps
 * through the mid and sid fields and through comma-joined id lists kept in preferences.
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
 * Implements both listener interfaces, but the working handlers are anonymous classes set up in
 * onCreate and in the request callbacks; the interface methods below have empty bodies.
 */
public class RenewOnline extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Activity reference that the inner tasks and listeners use for dialogs and adapters.
	 */
	final Context context = this;
	/**
	 * Endpoint name that webService appends to the stored base URL for the first list request.
	 */
	String acode = "getpackage_list";
	Spinner ptype, dynamicSpinner;
	TextView msg, pamount, servtax, toatal, swatchtax, krishtax;
	SharedPreferences ratePrefs;
	SharedPreferences.Editor edit;

	/**
	 * Ids of the chosen main package and sub-plan: mid is set when a main type is picked and sid
	 * when a sub-plan is picked. Both stay null until then, and both go into the request URLs and
	 * the payment screen's extras.
	 */
	String mid, sid;
	/**
	 * Position-to-id map filled alongside the main-type spinner entries; position 0 is the
	 * placeholder, so keys start at 1.
	 */
	Map<Integer, String> maintype = null;
	/**
	 * Position-to-id map for the sub-plan spinner, rebuilt from each sub-plan reply with keys
	 * starting at 1.
	 */
	Map<Integer, String> subtype = null;
	/**
	 * Shared by all three request tasks: each onPreExecute replaces it with a newly shown dialog,
	 * and the matching onPostExecute dismisses it.
	 */
	ProgressDialog progDialog;
	/**
	 * One builder reused for every alert; each use sets the title and message again before
	 * create().show(), so only the latest text appears.
	 */
	AlertDialog.Builder popAlert;

	private RadioGroup radioGroup;
	private RadioButton radioButton;
	RadioGroup typ;
	TextView pname, download, upload, fup;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectpackages);
		pname = (TextView) findViewById(R.id.pname1);
		upload = (TextView) findViewById(R.id.up1);
		download = (TextView) findViewById(R.id.down1);
		fup = (TextView) findViewById(R.id.fup1);
		pamount = (TextView) findViewById(R.id.pamount);
		servtax = (TextView) findViewById(R.id.servtax);
		toatal = (TextView) findViewById(R.id.toatal);
		krishtax = (TextView) findViewById(R.id.krishtax);
		swatchtax = (TextView) findViewById(R.id.swatchtax);
		toatal = (TextView) findViewById(R.id.toatal);
		msg = (TextView) findViewById(R.id.msg);
		ptype = (Spinner) findViewById(R.id.spinner);
		dynamicSpinner = (Spinner) findViewById(R.id.spinner2);
		// Placeholder entry until the package list arrives; the submit check compares against this
		// exact text.
		dynamicSpinner.setAdapter(new ArrayAdapter<String>(context, R.layout.simplee, new String[] { "Select Main-Type" }));
		// Holds the session values the requests read (url, uid, cid, code, auth_hash, username)
		// and receives the comma-joined id lists written by the reply handlers.
		ratePrefs = getSharedPreferences(
				"com.zestwings.inetradius.SessionFile", Context.MODE_PRIVATE);
		edit = ratePrefs.edit();

		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starts MainActivity directly rather than finishing this screen.
				Intent intent = new Intent(RenewOnline.this, MainActivity.class);
				startActivity(intent);

			}
		});

		progDialog = new ProgressDialog(context);
		popAlert = new AlertDialog.Builder(context);
		// The Ok button only closes the dialog, and setCancelable(true) lets the back key dismiss
		// it as well.
		popAlert.setCancelable(true).setNeutralButton("Ok",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		Button submit = (Button) findViewById(R.id.pay);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both spinners already have adapters by now; before any reply arrives they hold
				// only their placeholder entries.
				String maine = dynamicSpinner.getSelectedItem().toString();
				String sbt = ptype.getSelectedItem().toString();

							// Reads the checked payment option into radioButton, whose label later
							// becomes pgname.
							radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
							int selectedId = radioGroup.getCheckedRadioButtonId();

							// find the radiobutton by returned id
							 radioButton = (RadioButton) findViewById(selectedId);

							Toast.makeText(RenewOnline.this,
								radioButton.getText(), Toast.LENGTH_SHORT)
								.show();

				// A new dialog and builder for this click replace the shared fields that the tasks
				// also use.
				progDialog = new ProgressDialog(context);
				popAlert = new AlertDialog.Builder(context);
				popAlert.setCancelable(true).setNeutralButton("Ok",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});

				// The placeholder texts mean nothing was picked; a sub-plan can only be picked
				// after its list has arrived through a main-type choice.
				if (maine.equals("Select Main-Type")) {
					popAlert.setTitle("Oops!");
					popAlert.setMessage("Please Select main type");
					popAlert.create().show();
				} else if (sbt.equals("Select Sub-Plan")) {
					popAlert.setTitle("Oops!");
					popAlert.setMessage("Please Select sub type");
					popAlert.create().show();
				} else {
					// Checked only at submit time; the lists and amounts may have been fetched
					// while online earlier.
					if (haveNetworkConnection()) {
						Intent i = new Intent(getApplicationContext(),
								Payu.class);
						Bundle bundle = new Bundle();
						bundle.putString("sid", sid);
						bundle.putString("mid", mid);
						// amt is the package amount text shown on screen, not the final total, and
						// is empty if the last amount reply had no pkg_amt.
						bundle.putString("amt", pamount.getText().toString());
						bundle.putString("pgtype", "1");
						bundle.putString("pgname", radioButton.getText().toString());

						i.putExtras(bundle);
						startActivity(i);

					} else {
						popAlert.setTitle("Connectivity Issues");
						popAlert.setMessage("Please make sure that you are connected to an Active Internet " +
								"connection!");
						popAlert.create().show();
					}
				}
			}
		});

		// Starts the chain: the package list reply builds the main-type spinner.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("acode", acode);
		new webService()
				.execute((Map<String, String>[]) new Map[] { params });
	}

	/**
	 * Interface callback with an empty body; the submit and back buttons use their own listeners.
	 */
	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * Returns true as soon as any network the system reports is in the CONNECTED state, and false
	 * if the service or its list is unavailable.
	 */
	private boolean haveNetworkConnection() {
		ConnectivityManager cm = (ConnectivityManager) getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] info = cm.getAllNetworkInfo(); // info for all network types
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Third step: fetches the price breakdown for the chosen main package and sub-plan and shows
	 * it. The sub-plan spinner listener starts it with acode2, pid and sid.
	 */
	class webService1 extends AsyncTask<Map, Integer, String> {

		protected String doInBackground(Map... data) {
			return postData(data[0]);
		}

		/**
		 * The indeterminate, non-cancelable dialog blocks the screen until the reply is handled.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			progDialog = ProgressDialog.show(context,
					"Requesting Our Server", "Fetching Data..", true);
			progDialog.setProgress(0);
			progDialog.setCancelable(false);
		}

		/**
		 * The amounts are written before the status check, so an error reply with no inv_cal
		 * blanks all five fields and then shows its alert.
		 */
		protected void onPostExecute(String result) {
			progDialog.dismiss();
			try {
				JSONArray valarray = new JSONArray(result);
				JSONObject c = valarray.getJSONObject(0);
				// an error reply may have no amounts: they are then shown blank
				JSONObject subarray = c.has("inv_cal") ? c.getJSONObject("inv_cal") : new JSONObject();
				// optString gives an empty string for a missing key, so absent amounts clear the
				// view instead of throwing.
				String pkg_amt = subarray.optString("pkg_amt");
				String service_tax = subarray.optString("total_service_tax");
				String swatch_bharath_val = subarray
						.optString("swatch_bharath");
				
				String krisi_kalyan_val = subarray
						.optString("krisi_kalyan");
				
				String final_amt = subarray
						.optString("final_amt");

				
				swatchtax.setText(swatch_bharath_val);
				krishtax.setText(krisi_kalyan_val);
				pamount.setText(pkg_amt);
				servtax.setText(service_tax);
				toatal.setText(final_amt);
				
				// Codes outside 200 to 204 show no alert; if error_code is missing, getString
				// throws and the catch below only logs.
				if (c.getString("status").equals("error")
						&& c.getString("status").equals("error")) {
					if (c.getString("error_code").equals("200")) {
						popAlert.setTitle("Oops! Errors Found");
						popAlert.setMessage("Unkown technical error." + "Please contact admin.");
						popAlert.create().show();
					}
					else if (c.getString("error_code").equals("201")) {
						popAlert.setTitle("Oops! Errors Found");
						popAlert.setMessage("Incorrect username/password.");
						popAlert.create().show();
					}
					else if (c.getString("error_code").equals("202")) {
						popAlert.setTitle("Oops! Errors Found");
						popAlert.setMessage("Session expired please login again.");
						popAlert.create().show();
					}
					else if (c.getString("error_code").equals("203")) {
						popAlert.setTitle("Oops! Errors Found");
						popAlert.setMessage("Technical error.Please try again.");
						popAlert.create().show();
					}else if (c.getString("error_code").equals("204")) {
						popAlert.setTitle("Oops! Errors Found");
						popAlert.setMessage("Permission denied.Please contact your administrator.");
						popAlert.create().show();
					}
				}
			} catch (Exception e) {
				// Any parse failure, including a body that is not JSON, ends here with a log entry
				// and no alert.
				e.printStackTrace();
				Log.d("txt", e.toString());

			}

		}

		protected void onProgressUpdate(Integer... progress) {
			progDialog.setProgress(progress[0]);
		}

		/**
		 * Runs on the background thread. With no stored url it calls a fixed endpoint with the
		 * session code, the acode2 value and the username. Otherwise it appends acode2 to the
		 * stored url and adds the ids as query parameters, reading mid from the outer field rather
		 * than from data.
		 */
		public String postData(Map data) {
			// Fallback reply in the server's own format, returned if the request throws, so that
			// onPostExecute shows the code 200 alert.
			String response = "[{\"status\":\"error\",\"error_code\":\"200\"}]";
			Log.d("txt", data.toString());
			try {

				if (ratePrefs.getString("url", "").equals("")) {

					response = HttpRequest.get(
							"https://op.billing-portal.example/admin/api/android/api.php?"
									+ "psessid=" + ratePrefs.getString("code", "")
									+ "&acode=" + data.get("acode2") + "&uname="
									+ ratePrefs.getString("username", "")).body();
				} else {

					response = (HttpRequest.get(ratePrefs.getString("url", "")
							+ data.get("acode2") + "?uid="
							+ ratePrefs.getString("uid", "") + "&cid="
							+ ratePrefs.getString("cid", "") + "&pid="
							+ data.get("pid") + "&sid=" + data.get("sid")
							+ "&x8o02m92829382a1l07="
							+ ratePrefs.getString("code", "") + "&pkgid=" + mid+"&pgname=atom&pgtype=1")
							.body());
				}
				// Logs the stored-url form of the request with the code value replaced by
				// asterisks; it prints this form whichever branch ran.
				System.out.println(ratePrefs.getString("url", "")
						+ data.get("acode2") + "?uid="
						+ ratePrefs.getString("uid", "") + "&cid="
						+ ratePrefs.getString("cid", "") + "&pid="
						+ data.get("pid") + "&sid=" + data.get("sid")
						+ "&x8o02m92829382a1l07="
						+ "***" + "&pkgid=" + mid+"&pgname=atom&pgtype=1");

			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}
	}

	/**
	 * Returning true makes the inflated main_menu visible.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);

		return true;
	}

	/**
	 * First step: fetches the main package list. Its reply handler wires the main-type spinner,
	 * whose listener defines and starts the sub-plan task.
	 */
	private class webService extends AsyncTask<Map, Integer, String> {

		protected String doInBackground(Map... data) {
			return postData(data[0]);
		}

		protected void onPreExecute() {
			super.onPreExecute();
			progDialog = ProgressDialog.show(context,
					"Requesting Our Server", "Fetching Data..", true);
			progDialog.setProgress(0);
			progDialog.setCancelable(false);

		}

		protected void onPostExecute(String result) {
			progDialog.dismiss();

			try {

				// Parsing and status lookups here throw into the outer catch, which does nothing,
				// so a malformed reply leaves the placeholder spinner and shows no message.
				JSONArray valarray = new JSONArray(result);
				JSONObject c = valarray.getJSONObject(0);

				
				
				// Same error_code to message table as webService1; unknown codes show nothing.
				if (c.getString("status").equals("error")) {
					if (c.getString("error_code").equals("200")) {
						popAlert.setTitle("Oops! Errors Found");
						popAlert.setMessage("Unkown technical error."
								+ "Please contact admin.");
						popAlert.create().show();
					}

					
					else if (c.getString("error_code").equals("201")) {
						popAlert.setTitle("Oops! Errors Found");
						popAlert.setMessage("Incorrect username/password.");
						popAlert.create().show();
					}
					else if (c.getString("error_code").equals("202")) {
						popAlert.setTitle("Oops! Errors Found");
						popAlert.setMessage("Session expired please login again.");
						popAlert.create().show();
					}
					else if (c.getString("error_code").equals("203")) {
						popAlert.setTitle("Oops! Errors Found");
						popAlert.setMessage("Technical error.Please try again.");
						popAlert.create().show();
					}else if (c.getString("error_code").equals("204")) {
						popAlert.setTitle("Oops! Errors Found");
						popAlert.setMessage("Permission denied.Please contact your administrator.");
						popAlert.create().show();
					}
				}

				else{

				try {
					// package_list holds a string that contains a JSON array, so it is parsed a
					// second time; each element carries pkgname and id.
					JSONArray subarray = new JSONArray(c.getString("package_list"));
					System.out.println("this is pack list@@@@"+c.getString("package_list"));
					maintype = new HashMap<Integer, String>();
					String id = "";
					// Slot 0 keeps the placeholder, so package i goes to slot i+1; two packages
					// give a three-entry array.
					String[] resarray = new String[subarray.length() + 1];
					resarray[0] = "Select Main-Type";
					for (int i = 0; i < subarray.length(); i++) {
						Log.d("Error", String.valueOf(i));
						try {
							resarray[i + 1] = subarray.getJSONObject(i).getString("pkgname");
							maintype.put((i + 1), subarray.getJSONObject(i).getString("id"));
							// Builds an id list in which every id ends with a comma, e.g. ids 7
							// then 9 give "7,9,", in the same order as the spinner names.
							if (id.length() == 0) {
								id = (subarray.getJSONObject(i).getString("id")) + ",";
							} else {
								id = id + (subarray.getJSONObject(i).getString("id")) + ",";
							}

						} catch (Exception e) {
							Log.d("Error", e.toString());
						}

						// Saved to preferences so the selection listener can map a spinner
						// position back to an id.
						edit.putString("mainarrayvals", id);
						edit.commit();

						// Rebinding happens inside the loop, once per package, each time with the
						// same full-length array and a new listener.
						dynamicSpinner = (Spinner) findViewById(R.id.spinner2);
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(
								context.getApplicationContext(),
								R.layout.simplee, resarray);
						dynamicSpinner.setAdapter(adapter);
						dynamicSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							public void onItemSelected(AdapterView<?> parent,
									View view, int position, long id) {

								// Picking the placeholder does nothing; the spinner also reports
								// its first selection after setAdapter, which is position 0 here.
								if (!dynamicSpinner.getSelectedItem()
										.toString()
										.equals("Select Main-Type")) {

									System.out
											.println(" after selecting item......"
													+ dynamicSpinner
															.getSelectedItem()
															.toString()
													+ " && getSelectedItemPosition : "
													+ dynamicSpinner
															.getSelectedItemPosition()
													+ " && getSelectedItemPosition : "
													+ dynamicSpinner
															.getSelectedItemId());

									if (haveNetworkConnection()) {

										String[] mainids = ratePrefs
												.getString("mainarrayvals", "")
												.split(",");

										// split drops the trailing empty piece, so "7,9," gives
										// ["7","9"]; spinner position 2 minus the placeholder slot
										// picks index 1, which is "9".
										mid = mainids[dynamicSpinner
												.getSelectedItemPosition() - 1];

										// acode1 and pid only appear in the log; the sub-plan
										// postData hard-codes the endpoint name and reads mid
										// directly.
										Map<String, String> paramss = new LinkedHashMap<String, String>();
										paramss.put("acode1",
												"getsubpackage_list");
										paramss.put("pid", mid);

										new webServiceSubPlans()
												.execute((Map<String, String>[]) new Map[] { paramss });

									} else {
										popAlert.setTitle("Connectivity Issues");
										popAlert.setMessage("Please make sure that you are connected to an Active Internet " +
												"connection to Login!");
										popAlert.create().show();
									}
								}
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {

							}

							// Second step: fetches the sub-plans of the main package in mid, fills
							// the package detail views, and wires the sub-plan spinner, whose
							// listener starts webService1.
							class webServiceSubPlans extends AsyncTask<Map, Integer, String> {

								protected String doInBackground(Map... data) {
									return postData(data[0]);
								}

								protected void onPreExecute() {
									super.onPreExecute();
									progDialog = ProgressDialog.show(context,
											"Requesting Our Server", "Fetching Data..", true);
									progDialog.setProgress(0);
									progDialog.setCancelable(false);
								}

								protected void onPostExecute(String result) {
									progDialog.dismiss();
									Log.d("webService", "HTTP Request Result new: " + result);
									// Looked up again because the listener code runs later against
									// the activity's current view tree.
									ptype = (Spinner) findViewById(R.id.spinner);

									try {

										JSONArray valarray = new JSONArray(result);
										Log.d("webService", "HTTP Request Result: 1 :: " + valarray.toString());
										subtype = new HashMap<Integer, String>();
										JSONObject c = valarray.getJSONObject(0);

										// Error replies are dropped here without an alert. On
										// success, pkg_obj must exist or the catch below ends
										// processing, and sub_package_list is a string holding a
										// JSON array of objects with name and id.
										if (!c.getString("status").equals("error")) {
											String subc = c.optString("sub_package_list");

											JSONObject packobj = c.getJSONObject("pkg_obj");

											// Each detail field is set on its own, so a missing
											// key leaves only that view with its previous text.
											try {
												pname.setText(packobj.getString("pkgname"));
											}catch (Exception e){}
											try {
												upload.setText(packobj.getString("uprate"));
											}catch (Exception e) {}
											try{
											download.setText(packobj
													.getString("downrate"));
											}catch (Exception e){}try{
											fup.setText(packobj
													.getString("fuplimit"));}catch (Exception e){}
											JSONArray j2 = new JSONArray(subc);
											String id = "";
											String[] resarray = new String[j2
													.length() + 1];
											resarray[0] = "Select Sub-Plan";

											// Same layout as the main list: placeholder in slot 0,
											// names from slot 1 onward, and the ids joined with a
											// trailing comma after each.
											for (int i = 0; i < j2.length(); i++) {
												JSONObject c1 = j2
														.getJSONObject(i);

												resarray[i + 1] = c1
														.getString("name");

												subtype.put((i + 1),
														(c1.getString("id")));
												if (id.length() == 0) {
													id = (c1.getString("id") + ",");
												} else {
													id = id
															+ (c1.getString("id") + ",");
												}
											}
											// Overwrites the previous sub-plan ids, so positions
											// refer to the most recent list.
											edit.putString("subarrayvals", id);
											edit.commit();
											// Spinner 2
											ArrayAdapter<String> adapter = new ArrayAdapter<String>(
													getApplicationContext(),
													R.layout.simple, resarray);
											ptype.setAdapter(adapter);
											// As with the main spinner, a placeholder selection is
											// skipped.
											ptype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
												public void onItemSelected(
														AdapterView<?> parent,
														View view, int position,
														long id) {

													if (!ptype
															.getSelectedItem()
															.toString()
															.equals("Select Sub-Plan")) {

														System.out
																.println(" after selecting item......"
																		+ ptype.getSelectedItem()
																				.toString()
																		+ " && getSelectedItemPosition : "
																		+ ptype.getSelectedItemPosition()
																		+ " && getSelectedItemPosition : "
																		+ ptype.getSelectedItemId());

														if (haveNetworkConnection()) {

															String[] subids = ratePrefs
																	.getString(
																			"subarrayvals",
																			"")
																	.split(",");

															// Position minus one indexes the stored sub-plan
															// ids, in the same way as the main-type lookup.
															sid = subids[ptype
																	.getSelectedItemPosition() - 1];

															System.out.println("this is sub name######"+sid);


															// acode2 names the endpoint that
															// webService1.postData appends to the stored url;
															// pid and sid go into the query.
															Map<String, String> paramss = new LinkedHashMap<String, String>();
															paramss.put(
																	"acode2",
																	"package_amount");
															paramss.put("pid",
																	mid);
															paramss.put("sid",
																	sid);

															new webService1()
																	.execute((Map<String, String>[]) new Map[] { paramss });
														} else {
															popAlert.setTitle("Connectivity Issues");
															popAlert.setMessage("Please make sure that you are connected to an Active Internet " +
																	"connection to Login!");
															popAlert.create().show();
														}

													}
												}

												@Override
												public void onNothingSelected(
														AdapterView<?> parent) {

												}
											});

										}

									} catch (Exception e) {
										e.printStackTrace();
										Log.d("txt", e.toString());

									}

								}

								protected void onProgressUpdate(
										Integer... progress) {
									progDialog.setProgress(progress[0]);
								}

								/**
								 * Ignores the data map when building the URL: it calls
								 * getsubpackage_list with the stored auth_hash, uid and cid and
								 * the outer mid field.
								 */
								public String postData(Map data) {
									String response = "[{\"status\":\"error\",\"error_code\":\"200\"}]";
									Log.d("txt", data.toString());
									try {
										System.out.println("1111111111");

											response = (HttpRequest.get(ratePrefs.getString("url", "")
													+ "getsubpackage_list"
													+ "?x8o02m92829382a1l07="
													+ ratePrefs.getString(
													"auth_hash", "")
													+ "&uid="
													+ ratePrefs.getString(
													"uid", "") + "&cid="
													+ ratePrefs.getString("cid",
													"") + "&pkgid=" + mid).body());
										System.out.println("Synchronized block");
										// The logged form replaces the hash value with asterisks.
										System.out.println(ratePrefs.getString("url", "")
												+ "getsubpackage_list"
												+ "?x8o02m92829382a1l07="
												+ "***"
												+ "&uid="
												+ ratePrefs.getString(
												"uid", "") + "&cid="
												+ ratePrefs.getString("cid",
												"") + "&pkgid=" + mid + "&pgname=atom&pgtype=1");

									} catch (Exception e) {
										System.out.println("222222222222");
										e.printStackTrace();
									}
									return response;
								}
							}
						});
					}
				} catch (JSONException e) {
					Log.e("JSON", "There was an error parsing the JSON", e);
				}
				}
			} catch (Exception e) {

			}

		}

		protected void onProgressUpdate(Integer... progress) {
			progDialog.setProgress(progress[0]);
		}

		/**
		 * Builds the list URL from the stored url, the acode value and the uid and cid query
		 * parameters; on any exception the preset error reply is returned instead.
		 */
		public String postData(Map data) {
			String response = "[{\"status\":\"error\",\"error_code\":\"200\"}]";
			try {
								response = (HttpRequest.get(ratePrefs.getString("url", "")
										+ data.get("acode")
										+ "?uid="
										+ ratePrefs.getString("uid", "") + "&cid="
										+ ratePrefs.getString("cid", "")).body());
								
								System.out.println(ratePrefs.getString("url", "")
										+ data.get("acode")
										+ "?uid="
										+ ratePrefs.getString("uid", "") + "&cid="
										+ ratePrefs.getString("cid", ""));

								System.out.println("response"+response);
								

			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}
	}

}
