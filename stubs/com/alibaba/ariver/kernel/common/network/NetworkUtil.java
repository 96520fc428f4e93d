// Stand-in for com.alibaba.ariver.kernel.common.network.NetworkUtil of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.common.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The kind of network the device is on: "WIFI", "MOBILE" or "NONE". */
public final class NetworkUtil {
    private NetworkUtil() {
    }

    public static String getSimpleNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }

    /** The network type in detail: "WIFI", the mobile subtype name (e.g. "LTE"), or "NONE". */
    public static String getDetailNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        String sub = info.getSubtypeName();
        return sub == null || sub.isEmpty() ? "MOBILE" : sub;
    }
}
