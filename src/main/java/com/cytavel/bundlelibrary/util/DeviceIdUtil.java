package com.cytavel.bundlelibrary.util;

import android.content.Context;

import com.cytavel.identityverify.util.DeviceInfoHelper;
import com.cytavel.publicbundle.util.DeviceUtils2;

/**
 * The device identifiers the requests send: the device id the app keeps, and the Wi-Fi MAC address
 * (read the way identityverify's DeviceInfoHelper reads it).
 */
public class DeviceIdUtil {

    public static String getDeviceId(Context context) {
        return DeviceUtils2.getDeviceId(context);
    }

    public static String getMacAddress(Context context) {
        return DeviceInfoHelper.INSTANCE.getMacAddress(context);
    }
}
