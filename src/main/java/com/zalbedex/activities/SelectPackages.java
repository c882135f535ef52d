/*
 * Shows a chosen package in a read-only field and fills a spinner with its sub-packages fetched
 * from the server, then requests the amount for whichever sub-package the user picks. onCreate
 * reads packagename and packageid from the launching intent and starts webServiceSubPlans, whose
 * onPostExecute fills the spinner, saves all sub-package ids to shared preferences and attaches
 * the selection listener. Picking a real entry starts webService, which posts uid, cid, pid and
 * sid to the package_amount endpoint. Both tasks take the base url, uid and cid from ratePrefs,
 * and subtype links spinner positions back to sub-package ids.
 */
package com.zalbedex.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.zalbedex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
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

public class SelectPackages extends Activity {
    AlertDialog.Builder popAlert;
    ProgressDialog progDialog;
    Spinner ptype;
    SharedPreferences ratePrefs;
    SharedPreferences.Editor edit;
    /**
     * packageid comes from the launching intent and is reused as pkgid in the sub-package query
     * and as pid in the amount post.
     */
    String sid, packageid;
    // spinner position -> sub-package id
    Map<Integer, String> subtype=null;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectpackages);
        popAlert = new AlertDialog.Builder(this);
        // Both extras are read without checks, so the caller must supply packagename and
        // packageid.
        Bundle  bundle = getIntent().getExtras();
        String packagename = bundle.getString("packagename");
        packageid = bundle.getString("packageid");
        System.out.print("orderlistaft" + packagename);
        // The same preference file supplies url, uid and cid to both tasks and receives the
        // subarrayvals string written after the sub-package list loads.
        ratePrefs = getApplicationContext().getSharedPreferences("com.zestwings.inetradius.SessionFile", MODE_PRIVATE);
        edit = ratePrefs.edit();
        Map<String, String> paramss = new LinkedHashMap<String, String>();
        paramss.put("packageid", packageid);
        // The request runs off the UI thread, so the spinner stays empty until
        // webServiceSubPlans.onPostExecute fills it.
        new webServiceSubPlans().execute(paramss);
        EditText pack= (EditText)findViewById(R.id.pack);
        pack.setText(packagename);
        pack.setEnabled(false);

        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // This activity does not call finish, so it stays on the back stack below
                // RenewOnline.
                Intent intent  = new Intent(SelectPackages.this, RenewOnline.class);
                startActivity(intent);

            }
        });

    }
    /**
     * Returns true as soon as any network from getAllNetworkInfo reports CONNECTED, and false when
     * the manager or array is null or none is connected.
     */
    private boolean haveNetworkConnection()
    {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null)
        {
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            if (netInfo != null)
            {
                for (int i = 0; i < netInfo.length; i++)
                {
                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED)
                        return true ;
                }
            }
        }
        return false ;
    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so Back opens MainActivity instead of just closing
        // this screen.
        Intent intent = new Intent(SelectPackages.this, MainActivity.class);

        startActivity(intent);
    }
    /**
     * Posts the selected sub-package to the endpoint named by the acode entry; onPostExecute only
     * parses the reply as a JSON array and logs it, silently ignoring parse failures.
     */
    class webService extends AsyncTask<Map, Integer, String> {

        @Override
        protected String doInBackground(Map... params) {
            return postData(params[0]);
        }

        @Override
        protected void onPostExecute(String result1) {


            try {
                JSONArray resultArray=new JSONArray(result1);
                Log.d("webService", "HTTP Request Result: 1"+resultArray.toString());

            }catch (Exception e) { }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

            progDialog.setProgress(progress[0]);
        }

        public String postData(Map data) {

            // Returned when the request fails; it is a JSON object, so the JSONArray parse in
            // onPostExecute throws and nothing is logged.
            String st = "{\"result\":\"failed\"}";
            Log.d("txt", data.toString());
            try
            {
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // A missing key throws here, the outer catch handles it and st keeps its default.
                nameValuePairs.add(new BasicNameValuePair("uid",  data.get("uid").toString()));
                nameValuePairs.add(new BasicNameValuePair("cid", data.get("cid").toString()));
                nameValuePairs.add(new BasicNameValuePair("pid", data.get("pid").toString()));
                nameValuePairs.add(new BasicNameValuePair("sid", data.get("sid").toString()));

                //http post
                try{
                    HttpClient httpclient = new DefaultHttpClient();
                    // The endpoint is the stored base url followed directly by acode, so the
                    // selection listener's call ends in package_amount.
                    HttpPost httppost = new HttpPost(ratePrefs.getString("url","")+data.get("acode").toString());
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse response = httpclient.execute(httppost);
                    System.out.println("thsi is httttttppost&&&"+httppost);
                    HttpEntity entity = response.getEntity();
                    st = EntityUtils.toString(entity);

                    Log.v("log_tag", "In the url"+httppost);
                    Log.v("log_tag", "In the try Loop"+st);

                }catch(Exception e){
                    // Network errors are only logged, so the caller gets the default failure
                    // string.
                    Log.v("log_tag", "Error in http connection "+e.toString());
                }

            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            return st;
        }
    }
    /**
     * Loads the sub-package list for packageid; the passed map is only logged, because the query
     * is built from preferences and the packageid field.
     */
    class webServiceSubPlans extends AsyncTask<Map, Integer, String>
    {
        @Override
        protected String doInBackground(Map... params)
        {
            return postData(params[0]);
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(String result1)
        {

            ptype=(Spinner)findViewById(R.id.spinner);

            try {
                JSONArray resultArray=new JSONArray(result1);
                Log.d("webService", "HTTP Request Result: 1 :: "+resultArray.toString());

                // A fresh map on each response drops ids from any earlier list.
                subtype=new HashMap<Integer, String>();
                // Only the first element of the top-level array is read; a status of error leaves
                // the spinner without entries or listener.
                JSONObject result=resultArray.getJSONObject(0);

                if(!result.getString("status").equals("error"))
                {
                    String subc=result.optString("sub_package_list");
                    // sub_package_list holds a JSON array as a string; optString gives an empty
                    // string when the key is missing, which makes the JSONArray constructor throw
                    // into the catch below.
                    JSONArray j2=new JSONArray(subc);

                    String id="";
                    // Slot 0 is the placeholder, so entry i goes to slot i+1, matching its subtype
                    // key. Example: entries A with id 5 and B with id 9 give spinner items [Select
                    // Sub-Package, A, B], subtype {1:5, 2:9} and id "5,9,".
                    String[] resarray=new String[j2.length()+1];
                    resarray[0]="Select Sub-Package";
                    for(int i=0;i<j2.length();i++)
                    {
                        JSONObject c=j2.getJSONObject(i);
                        resarray[i+1]=c.getString("name");
                        subtype.put( i+1, c.getString("id"));
                        // comma-separated list of all sub-package ids
                        if(id.length()==0){
                            id=c.getString("id")+",";
                        }else{
                            id=id+c.getString("id")+",";
                        }
                    }
                    edit.putString("subarrayvals",id);
                    // commit writes synchronously, so subarrayvals is saved before the adapter is
                    // attached.
                    edit.commit();
                    ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getApplicationContext(),R.layout.simple,resarray);
                    ptype.setAdapter(adapter1);


                    ptype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        public void onItemSelected(AdapterView<?> parent, View view, int position, long rowId) {

                            // The placeholder check keeps position 0, including the spinner's
                            // initial selection, from sending a request.
                            if(!ptype.getSelectedItem().toString().equals("Select Sub-Package"))
                            {
                                System.out.println(" after selecting item......"+ptype.getSelectedItem().toString()+" && getSelectedItemPosition : "+ptype.getSelectedItemPosition()+" && getSelectedItemPosition : "+ptype.getSelectedItemId());
                                if(haveNetworkConnection())
                                {
                                    Map<String, String> paramss = new LinkedHashMap<String, String>();
                                    paramss.put("acode", "package_amount");
                                    paramss.put("uid", ratePrefs.getString("uid", ""));
                                    paramss.put("cid", ratePrefs.getString("cid", ""));
                                    paramss.put("pid",packageid);
                                    // The selected position is mapped back through subtype to the
                                    // sub-package id the server expects.
                                    paramss.put("sid", subtype.get(ptype.getSelectedItemPosition()));
                                    new webService().execute(paramss);
                                }
                                else
                                {
                                    // The shared builder is reused, so each offline selection
                                    // creates and shows a new dialog.
                                    popAlert.setTitle("Connectivity Issues");
                                    popAlert.setMessage("Please make sure that you are connected to an Active Internet connection to Login!");
                                    popAlert.create().show();
                                }
                            }

                        }

                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });


                }


            }catch (Exception e) {
                // Any parse error, including the default failure object from postData, ends here
                // and leaves the spinner empty.
                e.printStackTrace();
                Log.d("txt", e.toString());
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress)
        {
            progDialog.setProgress(progress[0]);
        }
        public String postData(Map data) {

            // Returned unchanged when the request throws, which makes the caller's JSONArray parse
            // fail.
            String response = "{\"result\":\"failed\"}";
            Log.d("txt", data.toString());
            try
            {

                System.out.println("1111111111");

                // The GET query is the base url plus getsubpackage_list with uid, cid and pkgid
                // appended as plain string concatenation.
                HttpRequest request = HttpRequest.get( ratePrefs.getString("url","")+"getsubpackage_list?uid="+ratePrefs.getString("uid","")+"&cid="+ratePrefs.getString("cid","")+"&pkgid="+packageid);

                response = request.body();
                System.out.println("Synchronized block");
                System.out.print(ratePrefs.getString("url","")+"getsubpackage_list?uid="+ratePrefs.getString("uid","")+"&cid="+ratePrefs.getString("cid","")+"&pkgid="+packageid);
            } catch (Exception e)
            {
                System.out.println("222222222222");

                e.printStackTrace();
            }
            return response;
        }

    }

}
