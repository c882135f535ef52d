/*
 * Shows the session user's account details. onCreate binds the views and the back button, then
 * starts an AsyncTask. The task sends a GET request built from the stored url, uid and cid
 * preferences plus an action code. Its onPostExecute runs on the UI thread and parses the JSON
 * reply, either showing an alert for a known error code or copying user_list values into text
 * views. The preferences, alert builder and views are fields shared by the activity and its inner
 * task, so onCreate sets them before the task starts.
 */
package com.zalbedex.navgations;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.zalbedex.R;
import com.zalbedex.activities.HttpRequest;
import com.zalbedex.activities.MainActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Userinfos extends Activity
{
    /**
     * Bound in onCreate and filled by onPostExecute from the user_list keys uname, acno, name,
     * ac_status, pkgname, subpkg and expiration.
     */
    TextView usr,accno,cname,stat,pack,spack,exp;

    /**
     * cstat, ip and rene are the targets for conn_status, ipadr and last_renew in onPostExecute.
     */
    TextView cstat,ip,rene,achrgs,bnk,cdate,chq,msg,sdis,sel;

    TableLayout tbl;

    /**
     * One builder serves every error alert; each branch overwrites the title and message before
     * calling create().
     */
    AlertDialog.Builder popAlert;

    /**
     * Action code appended to the base url to form the request path; it reaches postData through
     * the parameter map rather than being read directly.
     */
    String acode = "contact_info";

    ProgressDialog progDialog;

    /**
     * Holds the url, uid and cid that postData reads on the background thread; a missing key gives
     * an empty string.
     */
    SharedPreferences ratePrefs;

    SharedPreferences.Editor edit;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userinfoact);

        // Must run before the task is executed, because postData reads these preferences.
        ratePrefs = getSharedPreferences("com.zestwings.inetradius.SessionFile", Context.MODE_PRIVATE);
        edit = ratePrefs.edit();

        popAlert = new AlertDialog.Builder(this);

        usr = (TextView)findViewById(R.id.usr);
        accno = (TextView)findViewById(R.id.accno);
        cname = (TextView)findViewById(R.id.cname);
        stat = (TextView)findViewById(R.id.stat);
        pack = (TextView)findViewById(R.id.pack);
        spack = (TextView)findViewById(R.id.spack);
        exp = (TextView)findViewById(R.id.exp);

        ImageView backimg = (ImageView)findViewById(R.id.back);
        backimg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Starts MainActivity on top of this activity without finishing it.
                Intent nnt = new Intent(Userinfos.this,MainActivity.class);
                startActivity(nnt);
            }
        });

        // Only the acode entry is read by postData.
        Map<String, String> aparam = new LinkedHashMap<String,String>();
        aparam.put("acode", acode);
        // Runs asynchronously: onCreate returns before any view is filled.
        new webService().execute(aparam);
    }

    /**
     * Runs the network call off the UI thread and applies the reply to the activity's views.
     */
    class webService extends AsyncTask<Map, Integer, String>
    {
        @Override
        protected String doInBackground(Map... maps)
        {
            // Only the first map is used; any further maps passed to execute are ignored.
            return postData(maps[0]);
        }

        @Override
        protected void onPostExecute(String result)
        {
            try
            {
                // The reply must be a JSON array whose first element holds "status" and
                // "user_list". Anything else throws and ends up at the outer catch with no alert.
                JSONArray cont_list = new JSONArray(result);

                // An empty array throws here and goes to the outer catch.
                JSONObject jsnobj=cont_list.getJSONObject(0);

                // This is read before "status" is checked; an error reply may have no "user_list".
                JSONObject unames = jsnobj.optJSONObject("user_list");

                // A missing status key throws to the outer catch. Any status other than error
                // takes the success branch; if user_list was absent, unames is null and each
                // assignment below fails into its own empty catch.
                if(jsnobj.getString("status").equals("error"))
                {
                    if(jsnobj.getString("status").equals("error"))
                    {
                        // Only codes 200 to 204 show an alert. Any other code shows nothing, and a
                        // missing error_code key throws to the outer catch.
                        if(jsnobj.getString("error_code").equals("200"))
                        {
                            popAlert.setTitle("Oops! Errors Found");
                            popAlert.setMessage("Unkown technical error.Please contact admin.");
                            // create() builds a new dialog from the title and message just set on
                            // the shared builder.
                            AlertDialog popup = popAlert.create();
                            popup.show();
                        }
                        else if(jsnobj.getString("error_code").equals("201"))
                        {
                            popAlert.setTitle("Oops! Errors Found");
                            popAlert.setMessage("Incorrect username/password.");
                            AlertDialog popup = popAlert.create();
                            popup.show();
                        }
                        else if(jsnobj.getString("error_code").equals("202"))
                        {
                            popAlert.setTitle("Oops! Errors Found");
                            popAlert.setMessage("Session expired please login again.");
                            AlertDialog popup = popAlert.create();
                            popup.show();
                        }
                        else if(jsnobj.getString("error_code").equals("203"))
                        {
                            popAlert.setTitle("Oops! Errors Found");
                            popAlert.setMessage("Technical error.Please try again.");
                            AlertDialog popup = popAlert.create();
                            popup.show();
                        }
                        else if(jsnobj.getString("error_code").equals("204"))
                        {
                            popAlert.setTitle("Oops! Errors Found");
                            popAlert.setMessage("Permission denied.Please contact your administrator.");
                            AlertDialog popup = popAlert.create();
                            popup.show();
                        }

                    }
                }
                else
                {
                    // Each field is optional; a missing key or view leaves that field unset
                    try
                    {
                        usr.setText(unames.getString("uname"));
                    }
                    catch (Exception e)
                    {

                    }

                    try
                    {
                        accno.setText(unames.getString("acno"));
                    }
                    catch (Exception e)
                    {

                    }

                    try
                    {
                        cname.setText(unames.getString("name"));
                    }
                    catch (Exception e)
                    {

                    }

                    try
                    {
                        stat.setText(unames.getString("ac_status"));
                    }
                    catch (Exception e)
                    {

                    }

                    try
                    {
                        cstat.setText(unames.getString("conn_status"));
                    }
                    catch (Exception e)
                    {

                    }
                    try
                    {
                        pack.setText(unames.getString("pkgname"));
                    }
                    catch (Exception e)
                    {

                    }
                    try
                    {
                        spack.setText(unames.getString("subpkg"));
                    }
                    catch (Exception e)
                    {

                    }

                    try
                    {
                        ip.setText(unames.getString("ipadr"));
                    }
                    catch (Exception e)
                    {

                    }
                    try
                    {
                        exp.setText(unames.getString("expiration"));
                    }
                    catch (Exception e)
                    {

                    }

                    try
                    {
                        rene.setText(unames.getString("last_renew"));
                    }
                    catch (Exception e)
                    {

                    }


                }

            }
            catch (Exception e)
            {
                // A parse failure only prints the trace, so the user sees neither data nor an
                // alert.
                e.printStackTrace();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values)
        {
            // Applies the first reported value to progDialog.
            progDialog.setProgress(values[0]);
        }

        /**
         * Builds the request URL from the preferences and the map's acode, and returns the reply
         * body as text for onPostExecute.
         */
        public String postData(Map maps)
        {
            HttpRequest req = null;
            // Returned when the request throws: onPostExecute shows the error 200 alert.
            String response="[{\"status\":\"error\",\"error_code\":\"200\"}]";
            try
            {
                // With uid 7 and cid 3, the URL is the stored url followed by
                // contact_info?uid=7&cid=3; the url preference has to end with the path separator
                // itself.
                req = HttpRequest.get(ratePrefs.getString("url","")+maps.get("acode")+"?uid="+ratePrefs.getString("uid","")+"&cid="+ratePrefs.getString("cid",""));
                // If this or the request throws, response keeps the default error reply set above.
                response = req.body();
                // Printed only after the body has been read, so a failed request logs just its
                // stack trace.
                System.out.println(ratePrefs.getString("url","") + maps.get("acode") + "?uid="+ratePrefs.getString("uid","")+"&cid="+ratePrefs.getString("cid",""));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return response;
        }
    }

}
