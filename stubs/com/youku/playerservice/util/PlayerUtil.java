// Stand-in for the youku player SDK's helpers (com.youku.playerservice.util), which no registry serves.
package com.youku.playerservice.util;

import android.content.Context;
import android.util.DisplayMetrics;

import java.net.URLEncoder;

public class PlayerUtil {
    /** The shorter side of the screen in pixels (the height in landscape). */
    public static int getScreentResolutionHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    public static String urlEncoder(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }
}

