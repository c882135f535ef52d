/*
 * Shows Walletmoneyfrag as the whole content view without a layout of its own; it is added only on
 * first creation, since after recreation the fragment manager restores it.
 */
package com.zalbedex.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zalbedex.fragments.Walletmoneyfrag;

/**
 * Hosts the wallet top-up fragment.
 */
public class Walletmoney extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new Walletmoneyfrag()).commit();
        }
    }
}
