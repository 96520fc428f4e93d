// Stand-in for com.alipay.mobile.common.info.DeviceInfo of the mPaaS common info SDK, which no registry serves.
package com.alipay.mobile.common.info;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/** The device's ids (from the platform's Android id) and its network type. */
public class DeviceInfo {
    private final Context mContext;

    private DeviceInfo(Context context) {
        mContext = context.getApplicationContext();
    }

    public static DeviceInfo createInstance(Context context) {
        return new DeviceInfo(context);
    }

    public String getmDid() {
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getClientId() {
        return getmDid();
    }

    /** "wifi", the mobile network's name, or "unknown" without a connection. */
    public String getAccessPoint() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "unknown";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : String.valueOf(info.getExtraInfo());
    }
}
