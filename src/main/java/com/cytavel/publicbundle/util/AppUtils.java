package com.cytavel.publicbundle.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facts about the installed app.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /**
     * The app's versionCode, 0 when the package can't be read.
     */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The channel the app was shipped through, as DeviceUtils2 keeps it.
     */
    public static String getChannelName(Context context) {
        return DeviceUtils2.getChannel(context);
    }

    public static String getDefaultChannel(Context context) {
        return getChannelName(context);
    }

    /**
     * The app's versionName, "" when the package can't be read.
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
