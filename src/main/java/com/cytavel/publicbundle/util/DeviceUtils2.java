/*
 * Static helpers for device and app state. They cover the client id and privacy-consent flag kept
 * in the app's shared preferences, the cached device id and channel, and foreground and
 * top-activity queries read from AppState. Others check radios, camera and permissions, or fire
 * intents for the dialer, settings and other apps. getChannelLegacy, getTopActivityLegacy,
 * isTopActivityLegacy and isAppInBackgroundLegacy only delegate and ignore their extra arguments.
 * Several helpers catch failures and return false, empty or nothing instead of throwing.
 */
package com.cytavel.publicbundle.util;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.PermissionChecker;

import com.cytavel.publicbundle.logger.Logger2;
import com.cytavel.publicbundle.observer.model.AppState;
import com.yanzhenjie.permission.AndPermission;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 设备信息
 */
@SuppressWarnings({"SpellCheckingInspection", "unused"})
public class DeviceUtils2 {
    // Opened lazily by isPrivacyAgreed on its first call with a non-null context and reused after
    // that; getClientId and saveClientId open the same file themselves.
    private static SharedPreferences prefs;
    private static final int DEFAULT_MODE = 2;
    public static final String SP_NAME = "sp_hello_bike_app";
    public static final String KEY_AGREE_PRIVACY = "sp_is_user_agree_privacy";
    private static String deviceId;
    private static final AtomicInteger requestCounter = new AtomicInteger();
    private static String channelName = null;
    private static final AtomicInteger sequenceCounter = new AtomicInteger();

    private static final String KEY_CLIENT_ID = "client_id";

    /** The client id the server gave this install (kept by saveClientId), or "" before that. */
    public static String getClientId(Context context) {
        if (context == null) {
            return "";
        }
        // A null context yields "" instead of throwing.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(KEY_CLIENT_ID, "");
    }

    public static void saveClientId(Context context, String clientId) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following getClientId sees the new value. A null context throws here.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(KEY_CLIENT_ID, clientId).apply();
    }

    public static String getDeviceId(Context context) {
        // Returns the cached deviceId when set and "" otherwise; no lookup happens here.
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }

        return "";
    }

    @Deprecated
    public static String getChannelLegacy(Context context) {
        return getChannel(context);
    }

    public static String getChannel(Context context) {
        if (!TextUtils.isEmpty(channelName)) {
            return channelName;
        } else {
            return "";
        }
    }

    public static boolean isPrivacyAgreed(Context context) {
        // False for a null context, and also when the consent key was never written.
        if (context == null) return false;
        if (null == prefs) {
            prefs = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        return prefs.getBoolean(KEY_AGREE_PRIVACY, false);
    }

    private static Boolean canReadPhoneState(Context context) {
        if (context == null) {
            return false;
        }
        boolean isPrivacyAgreed = isPrivacyAgreed(context);
        // Phone state may be read only when READ_PHONE_STATE is granted and the user has also
        // agreed to the privacy terms.
        return (AndPermission.hasPermissions(context, Manifest.permission.READ_PHONE_STATE) && isPrivacyAgreed);
    }

    /**
     * 判断wifi功能是否已经打开
     **/
    public static boolean isWifiEnabled(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A missing WifiManager counts as disabled.
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    public static boolean isGpsEnabled(Context context) {
        try {
            LocationManager locationManager = ((LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE));
            if (locationManager != null) {
                return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            }
        } catch (Exception e) {
            // Any failure is logged and reported as disabled.
            Logger2.logException("get gps enable error!", e);
        }
        return false;
    }

    public static void dialPhone(Context mContext, String phoneNumber) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call, so no call permission is needed.
        Uri uri = Uri.parse("tel:" + phoneNumber);
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        mContext.startActivity(intent);
    }

    @Deprecated
    public static String getTopActivityLegacy(Context context, boolean getByLibrary) {
        return getTopActivity2();
    }

    @Deprecated
    public static boolean isTopActivityLegacy(Context context, String name) {
        return isTopActivity(name);
    }

    /**
     * @return 当前应用是否处于后台
     */
    @Deprecated
    public static boolean isAppInBackgroundLegacy(Context context) {
        return isAppInBackground();
    }

    public static String getTopActivity2() {
        return AppState.getInstance().getTopActivity();
    }

    public static boolean isTopActivity(String name) {
        String topActivityName = getTopActivity2();
        // No recorded top activity means no match; otherwise names compare ignoring case, e.g.
        // "mainactivity" matches "MainActivity".
        if (null == topActivityName) {
            return false;
        } else if (topActivityName.equalsIgnoreCase(name) == true) {
            return true;
        }
        return false;
    }

    /**
     * @return 当前应用是否处于后台
     */
    public static boolean isAppInBackground() {
        return AppState.getInstance().isBackGround();
    }

    public static void launchApp(Context mContext, String pkg, Bundle bundle) {
        try {
            // Null when the package is absent or has no launcher activity, and then nothing is
            // started; other failures are printed and swallowed.
            Intent bikeAppIntent = mContext.getPackageManager().getLaunchIntentForPackage(pkg);
            if (bikeAppIntent != null) {
                if (bundle != null) {
                    bikeAppIntent.putExtras(bundle);
                }
                mContext.startActivity(bikeAppIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean hasCamera(Context context) {
        boolean flag = false;
        try {
            // Opening the default camera is the test: if it opens, it is released at once and
            // counts as present. An exception, e.g. when the camera is in use, leaves the result
            // false.
            Camera camera = Camera.open();
            if (camera != null) {
                camera.release();
                flag = true;
            }
        } catch (Exception e) {

        }
        return flag;
    }

    public static void openSettings(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public static boolean checkPermissionLegacy(Context context, String permission) {
        boolean result = false;
        // Below Android 6.0 permissions are granted at install, so the answer is true. From 6.0
        // on, apps targeting 6.0+ use the runtime check, and older-targeting apps go through
        // PermissionChecker, which also looks at app-op state the user can revoke.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int targetSdkVersion = getTargetSdkVersion(context);
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                result = (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
            } else {
                result = (PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
            }
        } else {
            result = true;
        }
        return result;
    }

    public static int getTargetSdkVersion(Context context) {
        // Stays 0 if the app's own package cannot be found.
        int targetSdkVersion = 0;
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return targetSdkVersion;
    }

    public static boolean isPackageInstalled(Context context, String pkg) {
        PackageManager packageManager = context.getPackageManager();
        // Collects every installed package name and checks membership; a null list is treated as
        // empty, giving false.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(pkg);
    }

    public static BluetoothAdapter getBluetoothAdapter(Context context) {
        // Up to Android 4.2 (API 17) the static default adapter is used; later versions ask
        // BluetoothManager.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return BluetoothAdapter.getDefaultAdapter();  // 4.2或者4.2以下版本
        } else {
            final BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            return bluetoothManager.getAdapter();
        }
    }

    public static boolean isBluetoothEnabled(Context context) {
        BluetoothAdapter bluetoothAdapter = getBluetoothAdapter(context);
        // No adapter, as on a device without Bluetooth, counts as disabled.
        return (null != bluetoothAdapter && bluetoothAdapter.isEnabled());
    }

    public static boolean copyToClipboard(Context context, String text) {
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", text);
            if (clipboard != null) {
                clipboard.setPrimaryClip(clip);
            }
            return true;
        } catch (Exception e) {
            // An exception while copying is printed and reported as false.
            e.printStackTrace();
            return false;
        }
    }

    public static String formatNumber(double no) {
        try {
            // Whole numbers print without decimals, e.g. 3.0 gives "3". Anything else uses the
            // one-decimal pattern, e.g. 3.46 gives "3.5", with DecimalFormat's default half-even
            // rounding.
            double round = Math.round(no) - no;
            if (round == 0) { // 整数
                return String.valueOf((int) no);
            }
            DecimalFormat df = new DecimalFormat("0.0");
            return df.format(no);
        } catch (Exception ex) {
            return "";
        }
    }

    public static void openAppSettings(Context context) {
        Intent i = new Intent();
        // NEW_TASK lets this start from any context, not only an Activity. The package URI of this
        // app opens its own details page.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        i.setData(uri);
        context.startActivity(i);
    }
}
