/*
 * Loads the signed-in user's paid invoices once per view creation, with no connectivity check, and
 * lists them. webService fetches the list in the background, builds one "not" item per invoice
 * into val, and hands val to a Serchadapter for the ListView. Tapping a row opens Paidstatus with
 * that row's invoice number. Errors show a shared alert, and an empty list swaps the ListView for
 * a message.
 */
package com.zalbedex.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.zalbedex.R;
import com.zalbedex.activities.HttpRequest;
import com.zalbedex.activities.Paidstatus;
import com.zalbedex.navgations.Serchadapter;
import com.zalbedex.navgations.not;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Paid extends Fragment {

	AlertDialog.Builder popAlert;
	ProgressDialog progDialog;
	SharedPreferences ratePrefs;
	SharedPreferences.Editor edit;
	String acode,selectedusername;
	View rootview;
	ListView serchlist;
	/**
	 * Holds the rows behind the adapter and is rebuilt on each successful load; the item-click
	 * listener indexes into it by row position.
	 */
	ArrayList<not>  val;
	Serchadapter conadapter;
	Spinner spinner_main,sub,units,ptype;
	TextView prevpaym,pkgamt,spladdchrg;
	TextView srvtax,spldisc,disc,totalpay;
	TableLayout tbl;
	EditText smsno,cheque,chequedate;
	EditText cmt,bank,receipt,amt;
	TextView msg;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		
		rootview = inflater.inflate(R.layout.paidlist, container, false);
		ratePrefs = getActivity().getSharedPreferences("com.zestwings.inetradius.SessionFile",Context.MODE_PRIVATE);
		edit  = ratePrefs.edit();
		// Endpoint name used by both url forms in postData.
		acode = "paid_list";
		
		progDialog = new ProgressDialog(getActivity()); 
		
		
		popAlert = new AlertDialog.Builder(getActivity());
		// Unlike the account screen, Ok here only closes the alert and starts no retry.
		popAlert.setCancelable(true)
				.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		cmt = (EditText)rootview.findViewById(R.id.address);
		
		msg = (TextView)rootview.findViewById(R.id.msg);
		serchlist = (ListView)rootview.findViewById(R.id.serchlst);
		serchlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(getActivity(), Paidstatus.class);
				// The adapter is built from val, so the clicked position selects the matching
				// invoice, whose invno travels to Paidstatus as the "invno" extra.
				i.putExtra("invno", val.get(position).invno);
				startActivity(i);
			}
		});
		
		// The "code" preference travels as psessid, but postData uses it only when no server url
		// is stored.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("psessid",  ratePrefs.getString("code", ""));
		params.put("acode", acode);
		
		new webService().execute(params);
		return rootview;
	}
	
	
	
	private class webService extends AsyncTask<Map,Integer,String>{

		@Override
		protected String doInBackground(Map... params) {
			return postData(params[0]); 
		} 
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progDialog = ProgressDialog.show(getActivity(),
					"Requesting Our Server", "Fetching Data..", true);
			progDialog.setProgress(0);
			// The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
			// dismisses it.
			progDialog.setCancelable(false);
		}
		
		@Override
		protected void onPostExecute(String result) {
			progDialog.dismiss();
			try{
				JSONArray jArray = new JSONArray(result);
				JSONObject json_data = jArray.getJSONObject(0);
				// Any status other than "error" counts as success.
				if (!json_data.getString("status").equals("error")) {
					if(serchlist.getVisibility() == View.GONE)
					{
						serchlist.setVisibility(View.VISIBLE);
					}
					msg.setVisibility(View.VISIBLE);
					try {
			
						val = new ArrayList<not>();

						// The field is read as a string and parsed again, so it works whether the
						// server sends a nested array or a JSON-encoded string.
						JSONArray valarray = new JSONArray(jArray.getJSONObject(0).getString("paid_invoice_list")); 
						
						
						if(valarray.length()>0){
							// One row is made per invoice: three entries give three rows. The
							// heading is set on each pass but only needs to be set once.
							for (int i = 0; i < valarray.length(); i++) { 
								Log.d("Error",String.valueOf(i));
								
								msg.setText("Paid Invoice List");
								try{
										// A row missing any of id, expire, finalamount or cubal is
										// logged and skipped, while the other rows still appear.
										val.add(new not(valarray.getJSONObject(i).getString("id"),valarray.getJSONObject(i).getString("expire"),valarray.getJSONObject(i).getString("finalamount"),valarray.getJSONObject(i).getString("cubal")));
									
								} catch (Exception e) {
									Log.d("Error",e.toString());
								}
								
							}

							try{
								conadapter = new Serchadapter(getActivity(), val);
								Log.d("Error",val.toString());
								
								serchlist.setAdapter(conadapter);
								
							} catch (Exception e) {
								Log.d("Error",e.toString());
							}
						}else{
							// An empty list hides the ListView and shows "No Data Found...!" in
							// its place.
							if(msg.getVisibility() == View.GONE)
							{
								msg.setVisibility(View.VISIBLE);
							}
							serchlist.setVisibility(View.GONE);
							msg.setText("No Data Found...!");
						}
					}
					catch(JSONException e)
					{
						Log.e("JSON", "There was an error parsing the JSON", e);
					}
				}else{
					if (json_data.getString("status").equals("error")) {

						if (json_data.getString("error_code").equals("200")) {
							popAlert.setTitle("Oops! Errors Found");
							popAlert.setMessage("Unkown technical error.Please contact admin.");
							popAlert.create().show();
						} else if (json_data.getString("error_code").equals("201")) {
							// On this endpoint, code 201 means no invoices rather than bad
							// credentials.
							popAlert.setTitle("Oops!");
							popAlert.setMessage("No Data Found.");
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
				}
			}
			catch(Exception e)
			{
				
					
			}
			
		}
		
		@Override
	    protected void onProgressUpdate(Integer... progress) {
	        progDialog.setProgress(progress[0]);
	    }
		public String postData(Map params) {
				String say = "[{\"status\":\"error\",\"error_code\":\"200\"}]";
				
				try{
					// without a stored server url, fall back to the default api endpoint
					if(ratePrefs.getString("url", "").equals("")){
						// The fallback request sends psessid, acode and the stored "username" as
						// query parameters.
						say = HttpRequest.get("https://api.example/admin/api/android/api.php?psessid="+params.get("psessid")+"&acode="+params.get("acode")+"&uname="+ratePrefs.getString("username", "")).body();	
					}else{
						// With a stored url, the session value sent is the "auth_hash" preference,
						// not the psessid from params, and uid and cid are appended unencoded.
						say = HttpRequest.get(ratePrefs.getString("url", "")+params.get("acode")+"?uid="+ratePrefs.getString("uid", "")+"&cid="+ratePrefs.getString("cid", "")+"&psessid="+ratePrefs.getString("auth_hash", "")).body();
					}
					
					// The logged url leaves out the psessid parameter.
					System.out.println(ratePrefs.getString("url", "")+params.get("acode")+"?uid="+ratePrefs.getString("uid", "")+"&cid="+ratePrefs.getString("cid", ""));
				}
	 	        catch(Exception e){
	 	            e.printStackTrace();
	 	        }
				
				
				// On any request failure the default reply's code 200 reaches onPostExecute and
				// shows the generic technical-error alert.
				return say;
		}
		
	}; 
	
}
