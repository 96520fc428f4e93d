package com.cytavel.bundlelibrary.util;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Small context helpers.
 */
public class ContextUtils {

    /**
     * The version name as the gateway wants it: the numeric part only ("5.12.0-debug" gives
     * "5.12.0"); null gives "".
     */
    public static String formatVersion(String versionName) {
        if (TextUtils.isEmpty(versionName)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : versionName.toCharArray()) {
            if (Character.isDigit(c) || c == '.') {
                sb.append(c);
            } else {
                break;
            }
        }
        return sb.toString();
    }

    /** The app's identifier as the gateway's client requests send it: its package name. */
    public static String getIdentifier(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    /**
     * The context an activity attaches: the system font scale is not applied (scale 1), so the
     * layouts keep their sizes.
     */
    public static Context wrap(Context base) {
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        if (configuration.fontScale == 1f) {
            return base;
        }
        configuration.fontScale = 1f;
        return base.createConfigurationContext(configuration);
    }

    public static void showToast(Context context, String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
