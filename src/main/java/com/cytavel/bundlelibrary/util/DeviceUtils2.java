package com.cytavel.bundlelibrary.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The client id the server hands out at start (init client) and that the app sends back with its
 * requests and push registrations; kept in preferences, so it outlives the process.
 */
public class DeviceUtils2 {

    private static final String PREFS = com.cytavel.publicbundle.util.DeviceUtils2.SP_NAME;
    private static final String KEY_CLIENT_ID = "client_id";

    private static volatile String clientId;

    /** The saved client id, "" before the server has given one. */
    public static String getClientId(Context context) {
        if (!TextUtils.isEmpty(clientId)) {
            return clientId;
        }
        if (context == null) {
            return "";
        }
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        clientId = prefs.getString(KEY_CLIENT_ID, "");
        return clientId;
    }

    /** Saves the client id the server gave; an empty id is not saved. */
    public static void saveClientId(Context context, String id) {
        if (TextUtils.isEmpty(id) || context == null) {
            return;
        }
        clientId = id;
        context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putString(KEY_CLIENT_ID, id).apply();
    }

    public static String getDeviceId(Context context) {
        return com.cytavel.publicbundle.util.DeviceUtils2.getDeviceId(context);
    }
}
