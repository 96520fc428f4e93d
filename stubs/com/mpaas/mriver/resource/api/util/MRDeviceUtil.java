// Stand-in for com.mpaas.mriver.resource.api.util.MRDeviceUtil of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.resource.api.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.ariver.kernel.common.utils.ProcessUtils;

public final class MRDeviceUtil {
    private MRDeviceUtil() {
    }

    public static boolean isInWifi() {
        Context context = ProcessUtils.getContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
