/*
 * Hosts one fragment at a time in R.id.container, starting with Myaccount, and switches it from
 * the options menu; two menu entries open separate activities instead. Each switch replaces the
 * current fragment without adding to the back stack, so Back leaves the activity rather than
 * returning to an earlier fragment.
 */
package com.zalbedex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.zalbedex.R;
import com.zalbedex.fragments.Complaints;
import com.zalbedex.fragments.Myaccount;
import com.zalbedex.fragments.Paid;

/**
 * The screen after login: a container that shows My account, and a menu that switches it to the
 * paid invoices or a new complaint, or opens the contact and radius info.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // Only on first creation: after recreation the fragment manager restores the fragment that
        // was showing, and showing Myaccount again would replace the user's choice.
        if (savedInstanceState == null) {
            show(new Myaccount());
        }
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.navigation, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.myaccount) {
            show(new Myaccount());
        } else if (id == R.id.paid) {
            show(new Paid());
        } else if (id == R.id.complaints) {
            show(new Complaints());
        } else if (id == R.id.contactinfo) {
            startActivity(new Intent(this, Contactinfo.class));
        } else if (id == R.id.radiusinfo) {
            startActivity(new Intent(this, Radiusinfo.class));
        } else {
            // Items not listed go to the superclass; returning true above marks the item as
            // handled.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
