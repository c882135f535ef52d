/*
 * Lets a user file a complaint by picking a main type and a sub-type from two server-filled
 * spinners, typing a comment and sending it. onCreateView starts webServicemain, which fetches the
 * main types; choosing one starts webServiceSubPlans, which fills the sub-type spinner, and
 * choosing a sub-type sets sid. The submit button checks the selections and runs webService, which
 * posts mid, sid and commt and returns to MainActivity when the reply status is "sucess". The
 * listeners and tasks share the fields, progDialog and popAlert, and read the base url, uid, cid
 * and auth_hash from the shared preferences. A camera button separately writes a photo to a new
 * file and shows a scaled preview.
 */
package com.zalbedex.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.zalbedex.R;
import com.zalbedex.activities.HttpRequest;
import com.zalbedex.activities.MainActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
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

public class Complaints extends Fragment{
/**
 * dynamicSpinner holds main types and dynamicSpinner1 holds sub-types; each is looked up only
 * after its list has arrived, so both stay null until then.
 */
Spinner dynamicSpinner,dynamicSpinner1;
SharedPreferences ratePrefs;
SharedPreferences.Editor edit;
EditText cmt;
String commt;
/**
 * maine and sbt hold the display names of the chosen main and sub types; mid and sid hold the
 * matching server ids that webService sends.
 */
String maine,mid,sid,sbt;
String st;
String acode = "complaint_save";
/**
 * Path segment appended to the base url by webServicemain.postData, passed through the params map
 * under the key "acode1".
 */
String acode1="complaint_mainlist";
Button submit;
String[] S1;
/**
 * Passed to webService, whose postData only logs it; the posted form is built from fields instead.
 */
Map<String, String>
paramss;
AlertDialog.Builder popAlert;
ProgressDialog progDialog;
View rootview;
/**
 * Map spinner position to server id, 1-based because position 0 is the prompt; the listeners read
 * ids from the comma lists in preferences, not from these maps.
 */
Map<Integer,String> maintype=null;
Map<Integer,String> subtype=null;
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	
	rootview = inflater.inflate(R.layout.addcompl, container,false);
	paramss = new LinkedHashMap<String, String>();
	// This preferences file supplies the session values (code, url, uid, cid, auth_hash) that
	// every request reads.
	ratePrefs = getActivity().getSharedPreferences(
			"com.zestwings.inetradius.SessionFile", Context.MODE_PRIVATE);
	edit = ratePrefs.edit();
	Map<String, String> params = new LinkedHashMap<String, String>();
	// webServicemain.postData reads only the acode1 entry; psessid is logged but not sent.
	params.put("psessid", ratePrefs.getString("code", ""));
	params.put("acode1",acode1);
	progDialog = new ProgressDialog(getActivity());
	popAlert = new AlertDialog.Builder(getActivity());
    // One shared builder with a cancelling Ok button; handlers set a title and message on it
    // before each show.
    popAlert.setCancelable(true).setNeutralButton("Ok",
              new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id){ dialog.cancel(); }
    });
    
    mImageView = (ImageView)rootview. findViewById(R.id.Imageprev);
    btpic = (ImageView)rootview. findViewById(R.id.camera);
    
    btpic.setOnClickListener(new View.OnClickListener() {
	      
        @Override
        public void onClick(View v) {
            captureImage();
        }
    });
	
	progDialog = new ProgressDialog(getActivity());
	// The main-type fetch starts as soon as the view is built and finishes asynchronously, so the
	// spinners stay empty until its reply is handled.
	new webServicemain().execute(params);
	
	cmt=(EditText)rootview.findViewById(R.id.address);
	S1 = new String [1];
	// At this point the field is still empty; the text actually sent is read again at submit time.
	commt=cmt.getText().toString();
	submit=(Button)rootview.findViewById(R.id.submit123);
	   submit.setOnClickListener(new View.OnClickListener()

   {

@SuppressWarnings("null")
public void onClick(View v)  {
	// A fresh dialog and builder per click, so a title or message left from an earlier alert is
	// replaced before showing.
	progDialog = new ProgressDialog(getActivity());
	popAlert = new AlertDialog.Builder(getActivity());
    popAlert.setCancelable(true).setNeutralButton("Ok",
              new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id){ dialog.cancel(); }
    });
	// dynamicSpinner1 is only assigned once a subtype list has arrived. Null here means no main type
	// has been chosen yet.
	if(dynamicSpinner1==null){
		
		popAlert.setTitle("Oops!");
		popAlert.setMessage("Please Select main type");
		popAlert.create().show();
		
		
	}
	else{
	// Checks run in order: main-type prompt, a single-space sub-type entry, sub-type prompt, then
	// connectivity; only the last branch sends anything.
	maine =dynamicSpinner.getSelectedItem().toString();
	sbt=dynamicSpinner1.getSelectedItem().toString();
	System.out.println("seeeeeeeeeeeeee++++++++++++++++++++333"+sbt);
	if(maine.equals("Select Main-Type"))
		{
		popAlert.setTitle("Oops!");
		popAlert.setMessage("Please Select main type");
		popAlert.create().show();
		
		}
		else if (sbt.equals(" "))
		{
		popAlert.setTitle("Oops!");
		popAlert.setMessage("Please Select main type");
		popAlert.create().show();
		
		}
		else if (sbt.equals("Select Sub-Type"))
		{
		popAlert.setTitle("Oops!");
		popAlert.setMessage("Please Select sub type");
		popAlert.create().show();
		
		}
		
		else if (haveNetworkConnection()==true) {
			 
			 // read the comment the user typed before sending it
			 commt=cmt.getText().toString();
	    	 new webService().execute(paramss);
	    	 
	     } else {
	    	 popAlert.setTitle("Connectivity Issues");

				popAlert.setMessage("Please make sure that you are connected to an Active Internet connection!");
				popAlert.create().show();
	     }
	
	
	
}
}});
	  
return rootview;
}
/**
 * Scans every entry from getAllNetworkInfo and returns true at the first one in CONNECTED state; a
 * null manager, a null array or no connected entry gives false.
 */
private boolean haveNetworkConnection() {
    ConnectivityManager cm = (ConnectivityManager)
     getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
    if (cm != null) {
    	NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        if (netInfo != null) {

            for (int i = 0; i < netInfo.length; i++) {
                if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;

                }
            }
        }
    }
    return false;
}
/**
 * Fetches the type lists: doInBackground runs postData off the UI thread, and onPostExecute builds
 * the main-type spinner on the UI thread.
 */
class webServicemain extends AsyncTask<Map, Integer, String> {

			@Override
			protected String doInBackground(Map... params) {
				// Call postData(params[0])
				
				return postData(params[0]);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Stored in the shared progDialog field so onPostExecute can dismiss it; the
				// dialog is indeterminate and cancelable.
				progDialog = ProgressDialog
						.show(getActivity(), "Requesting Our Server",
								"Fetching data.....", true);
				progDialog.setProgress(0);
				progDialog.setCancelable(true);
			}
			@Override
			protected void onPostExecute(String response) {
				progDialog.dismiss();
				try {
					
					// The reply must be a JSON array whose first object has complaint_main_type as
					// a string holding a JSON array of objects with id and name; the fallback
					// reply from postData is an object, so parsing it throws here.
					JSONArray result1 = new JSONArray(response);
					
					Log.d("webService","HTTP Request Result: 1"+result1.toString());
					
				JSONObject result=result1.getJSONObject(0);
					
					String mainlist=result.optString("complaint_main_type");
					String sublist=result.optString("complaint_sub_type");
				
						 maintype = new HashMap<Integer,String>();
					try {  
						 JSONArray j1=new JSONArray(mainlist);
						 String mvals = "";
						 
							 // One slot longer than the list because index 0 holds the prompt;
							 // with 3 types the array has 4 entries and type i lands at i+1.
							 String[] resarray= new String[j1.length()+1];
								resarray[0] = "Select Main-Type";
									 
						       for (int i=0;i<j1.length();i++)
						       {
						           JSONObject object = (JSONObject) j1.get(i);
						        
						           resarray[i+1]=object.getString("name");
						           maintype.put(i+1, object.getString("id"));
						           // Builds a comma-terminated id list, e.g. ids 7 then 9 give
						           // "7,9,", saved so the listener can map a position back to an
						           // id.
						           if(mvals.length()==0)
						       	{
						       	mvals=object.getString("id")+",";
						       	}
						       	else
						       	{
						       	mvals=mvals+object.getString("id")+",";
						       	}
						       	System.out.println("assign order1%%%%%%%%%%%%%%%%%%%%%%%==========================================="+mvals);

						       }
						       edit.putString("mainarrayvals", mvals); 
						   	   edit.commit();
						       // Looked up through the activity's view hierarchy rather than
						       // rootview.
						       dynamicSpinner = (Spinner) getActivity().findViewById(R.id.spinner_show);
						       
						       ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),R.layout.simplee, resarray);
						   	dynamicSpinner.setAdapter(adapter); 
						   	dynamicSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

								@Override
								public void onItemSelected(AdapterView<?> parent,
										View view, int position, long id) {
									// Picking the prompt does nothing; any real type starts a
									// sub-type fetch.
									if(!dynamicSpinner.getSelectedItem().toString().equals("Select Main-Type"))
									{
									System.out.println(" after selecting item......"+dynamicSpinner.getSelectedItem().toString()+" && getSelectedItemPosition : "+dynamicSpinner.getSelectedItemPosition()+" && getSelectedItemPosition : "+dynamicSpinner.getSelectedItemId());
									if (haveNetworkConnection()==true) {
									
									
										// split drops the trailing empty piece, so "7,9," gives
										// ["7","9"]; selecting position 2 reads index 1, giving
										// "9".
										String[] mainids=ratePrefs.getString("mainarrayvals", "").split(",");
										
								      mid=mainids[dynamicSpinner.getSelectedItemPosition()-1];
								     
								       Map<String, String> params1 = new LinkedHashMap<String, String>();
									    maine =dynamicSpinner.getSelectedItem().toString();
									    params1.put("p_id", mid);
									
									new webServiceSubPlans().execute(params1);
										
									}
									else {
										popAlert.setTitle("Connectivity Issues");
										popAlert.setMessage("Please make sure that you are connected to an Active Internet connection to Login!");
										popAlert.create().show();
									}
								}
								} 

								@Override
								public void onNothingSelected(AdapterView<?> parent) {
								}

								  // Declared inside the listener so it shares the fragment's
								  // fields; a new instance runs for each main-type selection.
								  class webServiceSubPlans extends AsyncTask<Map, Integer, String> {
									  
								  
									@Override
									protected String doInBackground(Map... params) {
										
										return postData(params[0]);
									}

									@Override
									protected void onPreExecute() {
										super.onPreExecute();
										progDialog = ProgressDialog
												.show(getActivity(), "Requesting Our Server",
														"Fetching data.....", true);
										progDialog.setProgress(0);
										// Unlike the other tasks, this dialog cannot be cancelled
										// by the user.
										progDialog.setCancelable(false);
									}
									@Override
									protected void onPostExecute(String response) {
										 progDialog.dismiss();
										 Log.d("webService","HTTP Request Result new: "+response);
										 
										 try {
											 JSONArray result1 = new JSONArray(response);
												

												Log.d("webService","HTTP Request Result: 1 :: "+result1.toString());
											 subtype = new HashMap<Integer,String>();
												JSONObject	result=result1.getJSONObject(0);
											 
											 // A status of "error" leaves the sub-type spinner
											 // untouched; a missing status key throws and is
											 // logged by the catch below.
											 if(!result.getString("status").equals("error"))
											 {
										 
											 String subc=result.optString("complaint_sub_type");
											 JSONArray  j2=new JSONArray(subc);
									          
											 String svals = "";
                                                //Puting Items to subplansspinner spinner.
											 
											 String[] resarray= new String[j2.length()+1];
												// Same layout as the main list: prompt at index 0
												// and sub-type i at index i+1, with ids saved as a
												// comma list.
												resarray[0] = "Select Sub-Type";
										       for (int i=0;i<j2.length();i++)
										       {
										           JSONObject c = j2.getJSONObject(i);
										           resarray[i+1]=c.getString("name");
										           subtype.put(i+1, c.getString("id"));
										           if(svals.length()==0)
											       	{
											       	svals=c.getString("id")+",";
											       	}
											       	else
											       	{
											       	svals=svals+c.getString("id")+",";
											       	}
										       }
										       edit.putString("subarrayvals", svals); 
										   	   edit.commit();
										       //creating adapter
										       ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getActivity(),
										               R.layout.simple, resarray);
										// Once this is assigned, the submit handler's null check
										// passes.
										dynamicSpinner1 = (Spinner) getActivity().findViewById(R.id.spinnersub);
										       dynamicSpinner1.setAdapter(adapter1);
										        dynamicSpinner1.setOnItemSelectedListener(new OnItemSelectedListener() {
                                                	 
                                                     @Override
                                                     public void onItemSelected(AdapterView<?> parent,
                                                            View view, int position, long id) {
                                                        // Choosing a real sub-type sets sid and sbt for the
                                                        // submit handler; the prompt entry leaves them as
                                                        // they were.
                                                        if(!dynamicSpinner1.getSelectedItem().toString().equals("Select Sub-Type"))
									{
									System.out.println(" after selecting item......"+dynamicSpinner1.getSelectedItem().toString()+" && getSelectedItemPosition : "+dynamicSpinner1.getSelectedItemPosition()+" && getSelectedItemPosition : "+dynamicSpinner1.getSelectedItemId());
                                        if (haveNetworkConnection()==true) {
                                         	
                                        	String[] subids=ratePrefs.getString("subarrayvals", "").split(",");
                                        	  // Same position-minus-one mapping as the main list,
                                        	  // using the saved sub-type id list.
                                        	  sid=subids[dynamicSpinner1.getSelectedItemPosition()-1];
                                        	System.out.println("this is sub name######"+sid);
                                       	 sbt = dynamicSpinner1.getSelectedItem().toString();
                                       
                                        }
                                                        else {
                                                        	popAlert.setTitle("Connectivity Issues");
                                                        	popAlert.setMessage("Please make sure that you are connected to an Active Internet connection to Login!");
                                                        	popAlert.create().show();
                                                         }
                                        }
                                                     }

                                                     @Override
                                                     public void onNothingSelected(AdapterView<?> parent) {
                                                     }
                                                 });
										        
											 }
								} catch (Exception exc) {
									exc.printStackTrace();
							  			Log.d("txt",exc.toString());
									}
									}
								  
								protected void onProgressUpdate(Integer... progress) {
								progDialog.setProgress(progress[0]);
								 }

								/**
								 * Builds a GET to url + "complaint_sublist" with uid, cid and the
								 * chosen main id as query values; any exception leaves the
								 * fallback string, which onPostExecute cannot parse as an array.
								 */
								public String postData(Map data) {
								String response = "{\"result\":\"failed\"}";
								Log.d("txt", data.toString());
								try{ 
								System.out
								.println("1111111111");

								response=HttpRequest.get(
										                    
								ratePrefs.getString("url", "")+"complaint_sublist?uid="+
										ratePrefs.getString("uid", "")+"&cid="+
										ratePrefs.getString("cid", "")+"&maintype="+data.get("p_id")).body();
										
								 System.out.println("Synchronized block");
								System
								.out.print(ratePrefs.getString("url", "")+"complaint_sublist?uid="+
										ratePrefs.getString("uid", "")+"&cid="+
										ratePrefs.getString("cid", "")+"&maintype="+data.get("p_id"));
								 } catch (Exception exc) {
								 System.out
								 .println("222222222222");
								 exc.printStackTrace(); }
								return response;
								 }
								 }
								 }); 
								
							 } catch (Exception e) { e.printStackTrace();
							 Log.d("txt",e.toString());}

						System.out.println("ordeuuuuuuuuuuuuuuuuuuuuuu==========================================="+mainlist.toString());
						System.out.println("ordeuuuuuuuuuuuuuuuuuuuuuu==========================================="+sublist.toString());

						} catch (Exception e) {
							// a reply that cannot be parsed leaves the form unfilled
						} 
					}
					
			protected void onProgressUpdate(Integer... progress) {
				progDialog.setProgress(progress[0]);
			}
			
			/**
			 * Builds a GET to url + acode1 + "?cid=" + cid; on failure the fallback object string
			 * is returned and parsing it later fails.
			 */
			public String postData(Map data) {
				String response = "{\"result\":\"failed\"}";
				Log.d("txt", data.toString());
				try {
					
					response = HttpRequest.get(
							ratePrefs.getString("url", "") +data.get("acode1")+"?"+"cid="
							+ ratePrefs.getString("cid", "")).body();
					System.out.println(ratePrefs.getString("url", "") +data.get("acode1")+"?&"+"cid="
							+ ratePrefs.getString("cid", ""));

				} catch (Exception e) {
					e.printStackTrace();
				}
				return response;

			}
		}



/**
 * Sends the filled complaint form and reacts to the server's status.
 */
class webService extends AsyncTask<Map, Integer, String> {

	@Override
	protected String doInBackground(Map... params) {
		// Call postData(params[0])
		
		return postData(params[0]);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progDialog = ProgressDialog
				.show(getActivity(), "Requesting Our Server",
						"Fetching data.....", true);
		progDialog.setProgress(0);
		progDialog.setCancelable(true);
	}
	@Override
	protected void onPostExecute(String response) {
		progDialog.dismiss();
		try {

			JSONArray result1 = new JSONArray(response);
			Log.d("webService","HTTP Request Result: 1"+result1.toString());
			// Only the exact status "sucess" shows the toast and opens MainActivity; any other
			// status is just printed and the form stays open.
			if(result1.getJSONObject(0).getString("status").equals("sucess"))
			{
				Toast.makeText(getActivity().getApplicationContext(), "Complaint Submited", Toast.LENGTH_LONG).show();
				Intent intent = new Intent(getActivity(),MainActivity.class);
				startActivity(intent);
			}
		 String str =result1.getJSONObject(0).getString("status");
			System.out.println("this is status!!!!!!!!!!"+str.toString());
			
		} catch (JSONException e) {
			e.printStackTrace();

		} 
	}
		protected void onProgressUpdate(Integer... progress) {
        progDialog.setProgress(progress[0]);
    }

	
	
	/**
	 * Posts a form-encoded body to url + "complaint_save" with uid, cid, maintype (mid), the
	 * auth_hash preference under its own key, subtype (sid) and comment (commt).
	 */
	public String postData(Map data) {
		Log.d("txt", data.toString());
		st = "{\"result\":\"failed\"}";
		try{
			
			 List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			    
			 nameValuePairs.add(new BasicNameValuePair("uid", ratePrefs.getString("uid", "")));
			 nameValuePairs.add(new BasicNameValuePair("cid", ratePrefs.getString("cid", "")));
			 nameValuePairs.add(new BasicNameValuePair("maintype", mid));
			 nameValuePairs.add(new BasicNameValuePair("x8o02m92829382a1l07", ratePrefs.getString("auth_hash", "")));
			 nameValuePairs.add(new BasicNameValuePair("subtype", sid));
			 nameValuePairs.add(new BasicNameValuePair("comment", commt));
		    
		    try{
		    
		    	// Create a new HttpClient and Post Header
		    	HttpClient httpclient = new DefaultHttpClient();
		    	HttpPost httppost = new HttpPost(ratePrefs.getString("url", "")+"complaint_save");
		    			  httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

		    			  // Execute HTTP Post Request
		    			  HttpResponse response1 = httpclient.execute(httppost);
		    			  System.out.println("thsi is httttttppost&&&"+httppost);
		    			  st =EntityUtils.toString(response1.getEntity());
		    			  Log.v("log_tag", "In the url"+httppost);
		    			  Log.v("log_tag", "In the try Loop"+st);

		    		  }catch(Exception e){
		    		    	Log.v("log_tag", "Error in http connection "+e.toString());
		    		  }
		    		  

		    }catch(Exception e)
		    {
		    e.printStackTrace();
		    }
		    
		    // st is a field, reset above, so a failed post is not read as an earlier reply.
		    return st;
		    }
			 
	}

/**
 * Bound in onCreateView; tapping it starts captureImage.
 */
ImageView btpic;

/**
 * Preview view that setPic fills; its measured size sets the decode scale.
 */
ImageView mImageView;

/**
 * Set by createImageFile before the camera starts and read by setPic after it returns.
 */
String mCurrentPhotoPath;


/**
 * When called, starts MainActivity rather than leaving the current screen by itself.
 */
public void onBackPressed() {
	  Intent i=new Intent(getActivity(),MainActivity.class);
	  startActivity(i);
}
/**
 * Launches the camera only when some activity handles ACTION_IMAGE_CAPTURE; the target file is
 * created first and its Uri passed as EXTRA_OUTPUT so the full image is written there, and if
 * creation fails nothing is launched.
 */
private void captureImage() {

    Intent takePictureIntent = new Intent(
      android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
    if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null ) {
    
    File photoFile = null;
    try {
        photoFile = createImageFile();
       
    } catch (IOException ex) {
        // Error occurred while creating the File
    	ex.printStackTrace();
      
    }
    // Continue only if the File was successfully created
    if (photoFile != null) {
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(photoFile));
        // Request code 100 is the value onActivityResult checks.
        startActivityForResult(takePictureIntent, 100);
    }
    }
    }

Uri     selectedImage;
 Bitmap     photo;
String ba1;
@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {

	// Only request 100 with RESULT_OK refreshes the preview; a cancelled capture leaves it
	// unchanged.
	if (requestCode == 100 && resultCode == Activity.RESULT_OK) 
	{
		 setPic(); 
	}
}

/**
 * Decodes in two passes: first only the bounds to read the photo size, then the pixels at a
 * reduced sample size so the bitmap fits the view.
 */
private void setPic() {
	// Get the dimensions of the View
	int targetW = mImageView.getWidth();
	int targetH = mImageView.getHeight();

	// Get the dimensions of the bitmap
	BitmapFactory.Options bmOptions = new BitmapFactory.Options();
	bmOptions.inJustDecodeBounds = true;
	BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
	int photoW = bmOptions.outWidth;
	int photoH = bmOptions.outHeight;

	// Determine how much to scale down the image
	int scaleFactor = Math.min(photoW/targetW, photoH/targetH);

	// Decode the image file into a Bitmap sized to fill the View
	bmOptions.inJustDecodeBounds = false;
	bmOptions.inSampleSize = scaleFactor;
	bmOptions.inPurgeable = true;

	Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
	mImageView.setImageBitmap(bitmap);
}

/**
 * Makes a uniquely named file in the public Pictures directory: prefix "JPEG_" plus a
 * second-resolution timestamp, with createTempFile adding its own characters before ".jpg" so two
 * captures in the same second still differ.
 */
private File createImageFile() throws IOException {
	// Create an image file name
	String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	String imageFileName = "JPEG_" + timeStamp + "_";
	File storageDir = Environment.getExternalStoragePublicDirectory(
			Environment.DIRECTORY_PICTURES);
	File image = File.createTempFile(
			imageFileName,  /* prefix */
			".jpg",         /* suffix */
			storageDir      /* directory */
			);

	// Recorded so setPic can decode the same file once the camera returns.
	mCurrentPhotoPath = image.getAbsolutePath();
	Log.e("Getpath", "Cool"+mCurrentPhotoPath);
	return image;
}

}
