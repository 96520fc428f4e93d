package com.cytavel.bundlelibrary.util;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.hello.rover.R;
import com.cytavel.cheatdetection.CheatingDetection;
import com.cytavel.publicbundle.preference.PreferenceHelper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.BitSet;
import java.util.List;

/**
 * 设备信息工具类
 */
public class DeviceInfoUtils {

    static public String getWifiSsid(Context context) {
        String ssid = "Unknown";
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context
                .WIFI_SERVICE);
        if (wifiManager == null) return ssid;

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) return ssid;

        String wifiSsid = wifiInfo.getSSID();
        // getSSID wraps UTF-8 names in double quotes, which are stripped here. Unquoted values,
        // such as a hex SSID, fall back to "Unknown".
        if (wifiSsid != null && wifiSsid.length() > 2 && wifiSsid.charAt(0) == '"' && wifiSsid.charAt(wifiSsid.length() - 1) == '"') {
            ssid = wifiSsid.substring(1, wifiSsid.length() - 1);
        }

        return ssid;
    }


    /**
     * @param context
     * @return 当前连接 wifi 的密钥管理方式（WifiConfiguration.KeyMgmt 名称），获取失败返回 Unknown
     */
    static public String getWifiKeyManagement(Context context) {
        String keyString = "Unknown";
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) return keyString;
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            if (connectionInfo == null) return keyString;
            //获取连接点加密方式类型。
            List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
            if (configuredNetworks == null) {
                return keyString;
            }
            // A match needs both the SSID without quotes and the network id to agree. Any
            // exception, including a null SSID, yields "Unknown".
            for (WifiConfiguration configuration : configuredNetworks
                    ) {
                String configurationSsid = configuration.SSID.replace("\"", "");
                if (connectionInfo.getSSID().replace("\"", "").equals(configurationSsid) && connectionInfo.getNetworkId()
                        == configuration.networkId) {
                    BitSet s = configuration.allowedKeyManagement;
                    // The bit indexes follow the WifiConfiguration.KeyMgmt constants. PSK maps to
                    // strings[1]; EAP and 802.1X both map to strings[2]; anything else maps to
                    // strings[0].
                    if (s.get(1)) {
                        keyString = WifiConfiguration.KeyMgmt.strings[1];
                    } else if (s.get(2) || s.get(3)) {
                        keyString = WifiConfiguration.KeyMgmt.strings[2];
                    } else {
                        keyString = WifiConfiguration.KeyMgmt.strings[0];
                    }
                    return keyString;
                }
            }

        } catch (Exception e) {

        }
        return keyString;
    }


    /**
     * 获取国家编码
     *
     * @param context
     * @return 匹配到的国家编码，未匹配返回空串
     */
    static public String getSimCountryCode(Context context) {

        String countryZipCode = "";
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        //获取 SIM 卡的国家
        String CountryID = manager.getSimCountryIso().toUpperCase();
        Log.d("ss", "CountryID--->>>" + CountryID);
        String[] rl = context.getResources().getStringArray(R.array.CountryCodes);
        for (String aRl : rl) {
            String[] codes = aRl.split(",");
            // Each array entry is expected to hold "dialCode,ISO"; an entry without a comma throws
            // ArrayIndexOutOfBoundsException.
            if (codes[1].trim().equals(CountryID.trim())) {
                countryZipCode = codes[0];
                break;
            }
        }
        return countryZipCode;
    }

    static public String getInstalledAppCount() {
        String installApps;
        installApps = String.valueOf(AppUtils.getAppsInfo().size());

        return installApps;
    }

    /**
     * 金融App列表
     */
    static public String getFinanceAppList(Context context) {
        String finance_app_list;
        try {
            List<AppUtils.AppInfo> apps = AppUtils.getAppsInfo();
            StringBuilder sb = new StringBuilder();
            for (AppUtils.AppInfo app : apps) {
                // System apps are skipped. Every kept entry is preceded by a comma,
                // so a non-empty list starts with ",".
                if (app.isSystem()) {
                    continue;
                }
                sb.append(",").append(app.getPackageName());
            }

            if (context != null) {
                // The list is stored before the prefix is added, so the preference holds the list
                // without the prefix.
                PreferenceHelper.getInstance(context, "sp_finance_app_list").putString("key_sp_finance_app_list", sb.toString());
            }

            String prefix = "000000";
            // Prepends "000000" and a zero-padded six-digit random number, 12 characters in total,
            // for example "000000004217".
            sb.insert(0, String.format("%s%06d", prefix, new SecureRandom().nextInt(1000000)));
            finance_app_list = sb.toString();
        } catch (Exception e) {
            finance_app_list = "";
        }
        return finance_app_list;
    }

    static public String getAppVersionList(Context context) {
        PreferenceHelper helper = PreferenceHelper.getInstance(context, "sp_app_version_list");
        String appVersionList = helper.getString("key_app_version_list_sp", "");
        //缓存为空时重新生成并保存
        if (TextUtils.isEmpty(appVersionList)) {
            List<AppUtils.AppInfo> apps = AppUtils.getAppsInfo();
            StringBuilder sb = new StringBuilder();
            for (AppUtils.AppInfo app : apps) {
                if (app.isSystem()) {
                    continue;
                }
                sb.append(",").append(app.getVersionName());
            }
            appVersionList = sb.toString();
            helper.putString("key_app_version_list_sp", appVersionList);
        }
        return appVersionList;
    }

    static public String getBatteryLevel(Context context) {
        String batteryLevel = "0";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BatteryManager batteryManager = (BatteryManager) context.getApplicationContext().getSystemService(Context
                    .BATTERY_SERVICE);
            // Returns the capacity as a percentage. Before Lollipop the value stays "0".
            int battery = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            batteryLevel = String.valueOf(battery);
        }

        return batteryLevel;
    }

    /**
     * 本机蓝牙Mac地址
     */
    static public String getBluetoothAddress() {
        // getDefaultAdapter is null on devices without Bluetooth. The reflection path then throws
        // NullPointerException, which none of the catches handle.
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        String address = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Field mServiceField = defaultAdapter.getClass().getDeclaredField("mService");
                mServiceField.setAccessible(true);
                Object mBluetoothManagerService = mServiceField.get(defaultAdapter);
                if (mBluetoothManagerService != null) {
                    Method mServiceMethod = mBluetoothManagerService.getClass().getMethod("getAddress");
                    address = (String) mServiceMethod.invoke(mBluetoothManagerService);
                }
            } catch (NoSuchFieldException e) {
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        } else {
            address = defaultAdapter.getAddress();
        }
        return address;
    }

    /**
     * 获取设备标识，为空或异常时返回空串
     */
    static public String getUniqueId() {
        String androidId = "";
        try {
            androidId = DeviceUtils.getAndroidID();
            if (TextUtils.isEmpty(androidId)) {
                return "";
            }

        } catch (Exception e) {
        }
        return androidId;
    }


    /**
     * 是否为模拟器（可疑项不少于 2 个时判定为模拟器）
     */
    static public boolean isEmulator() {
        boolean emulator = false;
        try {
            int suspectCount = CheatingDetection.getInstance().detectEmulator().getSuspectCount();
            // Two or more suspect signals count as an emulator. A detection failure reports false.
            emulator = suspectCount >= 2;
        } catch (Exception e) {
        }
        return emulator;
    }

    /**
     * @return 检测为真时返回 "1"，否则返回 "0"
     */
    static public String getRootFlag() {
        String rootFlag = "0";
        try {
            // Any exception reports "0".
            if (DeviceUtils.isDeviceRooted()) {
                rootFlag = "1";
            }
        } catch (Exception e) {
        }
        return rootFlag;
    }

    /**
     * The SIM's subscriber id (IMSI); empty when there is no SIM or the app may not read it.
     */
    static public String getIMSI() {
        try {
            TelephonyManager tm = (TelephonyManager) com.blankj.utilcode.util.Utils.getApp()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }
}
