/*
 * Names the connected active network through ConnectivityManager. A null context, a missing
 * service, or a SecurityException without the network-state permission all end in the catch and
 * give "".
 */
package com.brivania.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class FYNetworkUtils {

    /** "WIFI", "MOBILE", ... for the active network; "" when there is none. */
    public static String networkType(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isConnected() ? FYStringUtils.clearNull(info.getTypeName()) : "";
        } catch (Exception e) {
            return "";
        }
    }
}
