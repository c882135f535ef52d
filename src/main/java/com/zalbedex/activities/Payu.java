/*
 * Opens a payment gateway page in a WebView with JavaScript enabled. onCreate builds the request
 * URL from the stored base url, auth_hash, uid and cid plus the mid, sid, amt, pgtype and pgname
 * extras, prints a copy with the hash replaced by ***, then loads it.
 */
package com.zalbedex.activities;

import android.app.AlertDialog;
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

public class Payu extends AppCompatActivity{
	private WebView myWebView;
	SharedPreferences ratePrefs;
	AlertDialog.Builder popAlert;
	SharedPreferences.Editor edit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payu);

		myWebView = (WebView) findViewById(R.id.webView);

		myWebView.getSettings().setJavaScriptEnabled(true);


		ImageView back = (ImageView) findViewById(R.id.back);

		// Back starts LoginActivity as a new activity rather than returning to the previous
		// screen.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Payu.this, LoginActivity.class);
				startActivity(intent);
			}
		});

		ratePrefs = getApplicationContext().getSharedPreferences("com.zestwings.inetradius.SessionFile", MODE_PRIVATE);
		edit = ratePrefs.edit();

		// Any key absent from the extras gives null, which string concatenation writes into the
		// URL as the text null; a launch with no extras at all leaves bundle null.
		Bundle bundle = getIntent().getExtras();
		String	amount = bundle.getString("amt");
		String	pgtype = bundle.getString("pgtype");
		String	sid = bundle.getString("sid");
		String	mid = bundle.getString("mid");
		String	pgname = bundle.getString("pgname");
		System.out
				.println("this is in payyment page"+mid);

		// the auth hash is masked in the log output
		System.out
				.println(ratePrefs.getString("url", "")+"pg_request?x8o02m92829382a1l07="
						+"***"+"&uid="+ratePrefs.getString("uid", "")+"&cid="+
						ratePrefs.getString("cid", "")+"&f9302910293="+mid+"&f9302930293="+sid+"&w_9300303="+amount+"&f9302912293="+pgtype+"&frm0293823="+pgname+"&is093mbl0=1");



		// Parameters are joined in the same order as the printed copy, so that output matches the
		// loaded URL except for the hash value.
		myWebView.loadUrl(
				ratePrefs.getString("url", "")+"pg_request?x8o02m92829382a1l07="
						+ratePrefs.getString("auth_hash", "")+"&uid="+ratePrefs.getString("uid", "")+"&cid="+
				ratePrefs.getString("cid", "")+"&f9302910293="+mid+"&f9302930293="+sid+"&w_9300303="+amount+"&f9302912293="+pgtype+"&frm0293823="+pgname+"&is093mbl0=1");

		// A plain WebViewClient makes links and redirects from the gateway page load inside this
		// WebView instead of being handed to another app.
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
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
