/*
 * Reads the stored fingerprint hash from the "network_prefs" preferences once and keeps it in a
 * static field for later calls. getDeviceFingerprint instead asks DeviceFingerprint on every call.
 */
package com.cytavel.atlas.utils;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.devicefingerprint.DeviceFingerprint;
import com.cytavel.publicbundle.preference.PreferenceHelper;

public class FingerprintCache {

    private static String cachedFingerprintHash;

    public static String getFingerprintHash(Context context) {
        // A null or empty value is not treated as cached, so such a result is read from
        // preferences again next time.
        if (!TextUtils.isEmpty(cachedFingerprintHash)) {
            return cachedFingerprintHash;
        }
        String hash = PreferenceHelper.getInstance(context, "network_prefs").getString("com.cytavel.networking:fingerprint_hash");
        cachedFingerprintHash = hash;
        return hash;
    }

    public static String getDeviceFingerprint(Context context) {
        return DeviceFingerprint.getInstance(context).getFingerprint();
    }

}
