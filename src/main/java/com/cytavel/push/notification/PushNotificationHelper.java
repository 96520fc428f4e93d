package com.cytavel.push.notification;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cytavel.router.Router;

import org.json.JSONObject;

/**
 * Hands an opened push notification to the app: the page its extras name ("url") is opened
 * through the router.
 */
public class PushNotificationHelper {

    private static final String TAG = "PushNotificationHelper";

    public static void sendNotification(Context context, String extras, String channelName) {
        if (context == null || TextUtils.isEmpty(extras)) {
            return;
        }
        try {
            String url = new JSONObject(extras).optString("url");
            Log.i(TAG, "open from " + channelName + ": " + url);
            if (!TextUtils.isEmpty(url)) {
                Router.openUrl(context, url);
            }
        } catch (Exception e) {
            Log.w(TAG, "push extras not readable: " + e.getMessage());
        }
    }
}
