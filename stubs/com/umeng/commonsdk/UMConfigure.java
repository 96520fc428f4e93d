// Stand-in for the UMeng common SDK's UMConfigure (com.umeng.umsdk:common), which no Maven
// registry serves: only the members the app calls. It keeps what it was initialised with and
// sends nothing (there is no analytics server here).
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_BOX = 2;

    private static volatile boolean sInitialized = false;
    private static volatile String sAppKey;
    private static volatile String sChannel;

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        sAppKey = appkey;
        sChannel = channel;
        sInitialized = true;
    }

    public static boolean isInit() {
        return sInitialized;
    }
}
