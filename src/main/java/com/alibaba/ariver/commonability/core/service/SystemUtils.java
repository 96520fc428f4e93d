/*
 * Reports device and app state as booleans: whether the app may post notifications, whether
 * location is on, whether Wi-Fi and Bluetooth are enabled, and whether a permission is granted.
 * Each check is an independent static method with no shared state, choosing an API path by SDK
 * level. Most of them turn a null context, a missing service or a thrown error into a fixed answer
 * instead of an exception, logging through RVLogger.
 */
package com.alibaba.ariver.commonability.core.service;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SystemUtils {

    private static final String TAG = "CommonAbility#SystemUtils";
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

    /**
     * Returns false for a null context and below KitKat, where neither notification path applies.
     */
    public static boolean isNotificationsEnabled(Context context) {
        if (context == null) {
            return false;
        }

        // API 24 offers a public query, while KitKat through 23 need the reflective AppOpsManager
        // route.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getNotificationsStateCompatApi24(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return getNotificationsEnabledCompatKitkat(context);
        }
        return false;
    }

    /**
     * A missing service surfaces as an exception here, so it is logged and reported as false along
     * with any other failure.
     */
    @TargetApi(Build.VERSION_CODES.N)
    private static boolean getNotificationsStateCompatApi24(Context context) {
        try {
            NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            return notificationManager.areNotificationsEnabled();
        } catch (Throwable throwable) {
            RVLogger.e(TAG, "getNotificationsStateCompatApi24", throwable);
        }
        return false;
    }

    // Before API 24 the notification op is only reachable through hidden AppOpsManager members
    private static boolean getNotificationsEnabledCompatKitkat(Context context) {
        try {
            AppOpsManager appOpsManager = (AppOpsManager) context
                    .getSystemService(Context.APP_OPS_SERVICE);

            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            Class appOpsClass;
            // Looking the class up by its own name gives back AppOpsManager itself, so reflection
            // reaches members absent from the public API.
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass
                    .getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE,
                            String.class);
            checkOpNoThrowMethod.setAccessible(true);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);
            opPostNotificationValue.setAccessible(true);
            // The field is static, so Field.get ignores its argument and Integer.class only fills
            // the slot.
            int value = (Integer) opPostNotificationValue.get(Integer.class);
            // The NoThrow variant returns a mode instead of throwing when the op is denied.
            int code = (Integer) checkOpNoThrowMethod.invoke(appOpsManager, value, uid, pkg);
            if (code == AppOpsManager.MODE_ALLOWED) {
                return true;
            } else if (AppOpsManager.MODE_IGNORED == code) {
                return false;
            }
            // Any other mode, for example MODE_DEFAULT or MODE_ERRORED, is logged and falls
            // through to false.
            RVLogger.d(TAG, "getNotificationsEnabledCompatKitkat, result code is " + code);
        } catch (Throwable throwable) {
            RVLogger.e(TAG, "getNotificationsEnabledCompatKitkat", throwable);
        }
        return false;
    }

    /**
     * Below API 24 this assumes location is on; from 24 it reads LOCATION_MODE, defaulting to off
     * when the setting is absent.
     */
    public static boolean isGpsEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int locationMode;
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(),
                        Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
            } catch (Throwable e) {
                RVLogger.d(TAG, "isGpsSwitchOPen, error,msg=" + e);
                // A failed read, including one caused by a null context, is treated as enabled,
                // matching the pre-24 answer.
                return true;
            }
            return (locationMode != Settings.Secure.LOCATION_MODE_OFF);

        } else {
            return true;
        }
    }

    public static boolean isWifiEnabled(Context context) {
        // Unlike the other checks, a null context is not guarded and throws here; a null service
        // counts as disabled.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return false;
        }
        return wifiManager.isWifiEnabled();
    }

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A null default adapter means the device has no Bluetooth, reported as disabled.
        if (bluetoothAdapter == null) {
            return false;
        }
        return bluetoothAdapter.isEnabled();
    }

    public static boolean hasPermission(Context context, String permission) {
        if (null == context) {
            return false;
        }
        boolean permissionGranted = false;
        try {
            // From API 23 runtime grants are checked; earlier levels query the package manager for
            // the app's own package.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                permissionGranted = ContextCompat.checkSelfPermission(context, permission)
                        == PackageManager.PERMISSION_GRANTED;
            } else {
                permissionGranted = context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
            }
        } catch (Throwable t) {
            // On an exception the result stays at its initial false.
            RVLogger.e(TAG, "os rejected this operation");
        }
        return permissionGranted;
    }
}
