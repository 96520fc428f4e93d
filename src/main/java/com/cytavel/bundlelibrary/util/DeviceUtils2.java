package com.cytavel.bundlelibrary.util;

import android.content.Context;
import android.text.TextUtils;

/**
 * The client id the server hands out at start (init client) and that the app sends back with its
 * requests and push registrations, and the device id: bundlelibrary's name for publicbundle
 * DeviceUtils2, which keeps both.
 */
public class DeviceUtils2 {

    /** The saved client id, "" before the server has given one. */
    public static String getClientId(Context context) {
        return com.cytavel.publicbundle.util.DeviceUtils2.getClientId(context);
    }

    /** Saves the client id the server gave; an empty id is not saved. */
    public static void saveClientId(Context context, String id) {
        if (TextUtils.isEmpty(id) || context == null) {
            return;
        }
        com.cytavel.publicbundle.util.DeviceUtils2.saveClientId(context, id);
    }

    public static String getDeviceId(Context context) {
        return com.cytavel.publicbundle.util.DeviceUtils2.getDeviceId(context);
    }
}
