// Stand-in for the native player's profile (com.alipay.nativeplayer), which no registry serves.
package com.alipay.nativeplayer;

import android.content.Context;

/** The app name and user agent the native player reports. */
public class Profile {
    public static String sAppName;
    public static String sUserAgent;

    public static void initProfile(String appName, String userAgent, Context context) {
        sAppName = appName;
        sUserAgent = userAgent;
    }
}

