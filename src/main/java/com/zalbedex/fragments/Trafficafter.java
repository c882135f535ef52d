/*
 * Lists the sessions in the traffic report passed in the result2 extra, one row per JSON array
 * element. Each row shows the login date with download, upload and their total in whole megabytes,
 * and SimpleAdapter binds the rows to the list. A back image opens MainActivity. When parsing
 * fails, the catch leaves the list without an adapter.
 */
package com.zalbedex.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zalbedex.R;
import com.zalbedex.activities.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Trafficafter extends Activity {

	ImageButton imagebutton, backbtn;

	
	String s = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffic);

		// This local s shadows the field, which keeps its empty value; only the local s is parsed
		// below.
		String s = getIntent().getExtras().getString("result2");

		System.out.print("orderlistaft" + s);
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Starts MainActivity on top; this activity is not finished, so it stays on the
				// back stack.
				Intent usage = new Intent(Trafficafter.this, MainActivity.class);
				startActivity(usage);
			}
		});

		try {

			ListView lv = (ListView) findViewById(R.id.listview12);

			// Keys and view ids pair by position: col_6 to item7, col_11 to item11, col_12 to
			// item12 and col_13 to item13.
			String[] from = new String[] { "col_6", "col_11", "col_12",
					"col_13" };

			int[] to = new int[] { R.id.item7, R.id.item11, R.id.item12,
					R.id.item13 };

			JSONArray j1 = new JSONArray(s);

			List<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();

			for (int i = 0; i < j1.length(); i++) {

				JSONObject object = (JSONObject) j1.get(i);

				// optString yields an empty string for a missing key. Of these values, only
				// login_date and the two byte counts reach the row; the rest are only printed.
				String acno = object.optString("acno").toString();
				
				String acctstop = object.optString("logout_date").toString();
				
				String acctstart = object.optString("login_date").toString();

				String pkgid = object.optString("pkgid").toString();
				String uname = object.optString("uname").toString();
				
				String accounttype = object.optString("accounttype").toString();
				
				String ipadr = object.optString("ipadr").toString();
				
				String download = object.optString("download_data").toString();
				
				String upload = object.optString("upload_data").toString();
				
				// byte counts converted to whole megabytes
				Long i1 =Long.parseLong(download);
				Long i2 =Long.parseLong(upload);
				
				// Each count is truncated separately: download 3145728 gives 3 and upload 1572864
				// gives 1 (1.5 cut down), so the total is 4, the sum of the truncated parts.
				Long m0= (long) (i1/1024.0/1024.0);
				Long m1= (long) (i2/1024.0/1024.0);
				Long i3 = m0+m1;
				
				String dow = m0.toString();
				String upl = m1.toString();
				String total = i3.toString(); 
				
				System.out.println("order listaf1231 opt mobile===========================================" + uname);
				System.out.println("order listaf1231 opt===========================================" + pkgid);
				System.out.println("order listaf1231 opt===========================================" + acctstart);
				System.out.println("order listaf1231 opt  name===========================================" + uname);
				System.out.println("order listaf1231 opt  address===========================================" + accounttype);

				System.out.println("order listaft===========================================" + object);

				HashMap<String, String> map = new HashMap<String, String>();

				map.put("col_6", acctstart);
				map.put("col_11", dow + "MB");
				
				map.put("col_12", upl + "MB");
				map.put("col_13", total + "MB");
				fillMaps.add(map);

			}

			// Each row inflates view_itemss and copies the four map values into their paired text
			// views.
			SimpleAdapter adapter = new SimpleAdapter(this, fillMaps,
					R.layout.view_itemss, from, to);

			lv.setAdapter(adapter);
		} catch (Exception ex) {

		}

	}

}
