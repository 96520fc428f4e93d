package com.cytavel.bundlelibrary.util;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.devicefingerprint.DeviceFingerprint;
import com.cytavel.publicbundle.preference.PreferenceHelper;

/**
 * 设备指纹工具类
 */
public class FingerprintUtils {

    private static String cachedFingerprint;

    /**
     * The value is cached in memory after the first non-empty read. An empty or missing value is
     * read from preferences again on each call.
     */
    public static String getFingerprintHash(Context context) {
        if (!TextUtils.isEmpty(cachedFingerprint)) return cachedFingerprint;

        cachedFingerprint = PreferenceHelper
                .getInstance(context, "network_prefs")
                .getString("com.cytavel.networking:fingerprint_hash");

        return cachedFingerprint;
    }

    public static String getFingerprint2(Context context) {
        return DeviceFingerprint.getInstance(context).getFingerprint();
    }


}
