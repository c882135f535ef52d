/*
 * Reports whether the device has any network in the CONNECTED state by asking the system
 * connectivity service for every network it knows and scanning them in order. A missing service or
 * network list yields false.
 */
package com.zalbedex.GoogleMaps;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The screens' network check: true as soon as any network reports CONNECTED.
 */
public class ConnectionDetector {

    private final Context context;

    public ConnectionDetector(Context context) {
        this.context = context;
    }

    public boolean isConnectedToInternet() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    // The first connected entry ends the scan; a network that is still connecting
                    // does not count.
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
