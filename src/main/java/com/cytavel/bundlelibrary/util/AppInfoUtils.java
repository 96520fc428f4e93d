package com.cytavel.bundlelibrary.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.cytavel.publicbundle.util.AppUtils;
import com.cytavel.publicbundle.util.CollectionUtils2;
import com.meituan.android.walle.WalleChannelReader;

/**
 * 应用程序信息工具集
 *
 */
public class AppInfoUtils {


    /** 获取渠道信息 */
    public static String getChannel(Context ctx) {
        // A channel written into the APK is used first. If it is absent or empty, the package
        // default applies.
        String channel = WalleChannelReader.getChannel(ctx);
        if (TextUtils.isEmpty(channel)) {
            channel = AppUtils.getDefaultChannel(ctx);
        }
        return channel;
    }

    /**
     * An extra user agent, when set, replaces the default string completely rather than being
     * appended to it.
     */
    public static String getUserAgent(Context context) {
        String userAgent = getExtraUserAgent();
        if (!TextUtils.isEmpty(userAgent)) {
            return userAgent;
        }

        return "; app=easybike; version=" + getVersionName(context);
    }

    private static String extraUserAgent;
    public static String getExtraUserAgent() {
        return extraUserAgent;
    }
    public static boolean setExtraUserAgent(String userAgent) {
        return trySetExtraUserAgent(userAgent, false);
    }
    /**
     * When overlap is false, the first non-empty value wins and later calls return false. overlap
     * true always overwrites, even with null.
     */
    public static boolean trySetExtraUserAgent(String userAgent, boolean overlap) {
        if (!TextUtils.isEmpty(extraUserAgent) && !overlap) {
            return false;
        }
        extraUserAgent = userAgent;
        return true;
    }

    private static String cachedVersionName;
    /**
     * Build-flavour suffixes are stripped so every environment reports the same version, for
     * example "5.2.0_uat" becomes "5.2.0". An empty result is not cached and is looked up again
     * next time.
     */
    public static String getVersionName(Context context) {
        if (!TextUtils.isEmpty(cachedVersionName)) {
            return cachedVersionName;
        }
        String versionName = AppUtils.getVersionName(context);
        if (!TextUtils.isEmpty(versionName)) {
            versionName = versionName.replace("_dev", "")
                    .replace("_uat", "")
                    .replace("_vuat", "")
                    .replace("_fat", "");
        }
        cachedVersionName = versionName;
        return versionName;
    }

    /**
     * Compares dot-separated numeric parts. Trailing zero parts are ignored, so "1.2" equals
     * "1.2.0", and "1.10" is greater than "1.9". Non-numeric parts throw NumberFormatException,
     * and a null argument throws.
     */
    public static int compareVersions(String version1, String version2) {
        if (version1.equals(version2)) {
            return 0;
        }
        String[] v1 = version1.split("\\.");
        String[] v2 = version2.split("\\.");

        int ret = 0;
        int minLen = Math.min(v1.length, v2.length);
        int i = 0;
        for (; i < minLen; ++i) {
            ret = Integer.parseInt(v1[i]) - Integer.parseInt(v2[i]);
            if (ret != 0) {
                break;
            }
        }

        if (ret == 0) {
            for (int j = i; j < v1.length; ++j) {
                if (Integer.parseInt(v1[j]) > 0) {
                    return 1;
                }
            }

            for (int j = i; j < v2.length; ++j) {
                if (Integer.parseInt(v2[j]) > 0) {
                    return -1;
                }
            }

            return 0;
        } else {
            return (ret > 0) ? 1: -1;
        }
    }

    /** 获取应用程序名称  */
    public static String getAppLabel(Context ctx) {
        // 获取packagemanager的实例
        PackageManager packageManager = ctx.getPackageManager();
        // getPackageName()是当前应用的包名，0表示不附加额外标志
        PackageInfo packInfo;
        try {
            packInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
            int labelRes = packInfo.applicationInfo.labelRes;
            return CollectionUtils2.normalize(ctx.getResources().getString(labelRes));
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name yields an empty label instead of an exception.
            return "";
        }

    }
}
