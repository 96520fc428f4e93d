// Stand-in for com.yanzhenjie.platform.AlertDismissHelper (part of the AndPermission SDK that no
// registry serves): remembers when the user closed a top alert.
package com.yanzhenjie.platform;

import android.content.Context;
import android.content.SharedPreferences;

public class AlertDismissHelper {

    private static final String PREFS_NAME = "permission_alert_dismiss";

    private AlertDismissHelper() {
    }

    /**
     * Records the time the alert with this title and content was dismissed.
     */
    public static void recordDismiss(Context context, String title, String content) {
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putLong(key(title, content), System.currentTimeMillis()).apply();
    }

    private static String key(String title, String content) {
        return (title == null ? "" : title) + "\n" + (content == null ? "" : content);
    }
}
