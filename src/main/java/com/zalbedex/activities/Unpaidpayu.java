/*
 * Opens a payment gateway page for one invoice inside a WebView. onCreate takes "invno" and
 * "pgname" from the launching intent's extras and the base "url" and "auth_hash" from the session
 * preferences. It joins them with fixed query parameters into a pg_request address and loads it
 * with JavaScript enabled. The back image starts MainActivity, and the options menu consumes its
 * settings item with no action.
 */
package com.zalbedex.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.zalbedex.R;

public class Unpaidpayu  extends AppCompatActivity{

    private WebView myWebView;
    SharedPreferences ratePrefs;
    SharedPreferences.Editor edit;
    AlertDialog.Builder popAlert;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payu);

 	
        myWebView = (WebView) findViewById(R.id.webView);
        myWebView.getSettings().setJavaScriptEnabled(true);
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Unpaidpayu.this, MainActivity.class);
                startActivity(intent);
            }

        });

        ratePrefs = getApplicationContext().getSharedPreferences("com.zestwings.inetradius.SessionFile",
                Context.MODE_PRIVATE);
        edit = ratePrefs.edit();


        // The caller must pass extras holding invno and pgname; with no extras at all, getExtras
        // returns null and the next line throws.
        final Bundle bundle = this.getIntent().getExtras();
        final String invno = bundle.getString("invno");
        final String pgname = bundle.getString("pgname");
        System.out.println("this is in payyment invno"+invno);

        System.out.println("this is in payyment page");
        System.out.println(ratePrefs.getString("url", "") + "pg_request?x8o02m92829382a1l07=" + "&invno=" + invno+ "&f9302912293=" + 1 + "&frm0293823=" + pgname+ "&ig54sqoii976f=" + 1987);
        // invno and pgname are concatenated without URL encoding, so they must already be safe
        // inside a query string.
        myWebView.loadUrl(ratePrefs.getString("url", "") + "pg_request?x8o02m92829382a1l07=" + ratePrefs.getString("auth_hash", "") + "&invno=" + invno+ "&f9302930293=" + 4+ "&f9302912293=" + 1 + "&frm0293823=" + pgname+ "&ig54sqoii976f=" + 1987);
        
        // A plain WebViewClient makes pages reached by navigation from here open in this WebView
        // rather than in an external browser.
        myWebView.setWebViewClient(new WebViewClient());
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Returning true marks the settings item as handled; no action is taken.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
