/*
 * Builds the JSON object answering a system-info query from an Activity: device fields from Build
 * and storage, plus screen sizes converted from pixels to dp by the display density. When an
 * ExtraSystemInfo is passed, page fields such as the usable window height are added. getHeight
 * chooses that height from the full-screen, transparent-title, tab-bar and web-view flags, and
 * getHeightPixels may swap in the real display height minus a virtual navigation bar when a config
 * key enables it for the app. Permission and radio state are added by updateSetting only behind a
 * separate config switch.
 */
package com.alibaba.ariver.commonability.core.service;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.ariver.commonability.core.util.AOMPDeviceUtils;
import com.alibaba.ariver.commonability.core.util.CommonUtils;
import com.alibaba.ariver.commonability.core.util.ConfigService;
import com.alibaba.ariver.commonability.core.util.NavigationBarCompat;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.multiinstance.InstanceType;
import com.alibaba.ariver.kernel.common.multiinstance.MultiInstanceUtils;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;

import java.io.File;

/**
 * Service for getting System information
 *
 */
public class SystemInfoService {
    /**
     * Reported as fontSizeSetting when the caller's value is exactly 0.
     */
    private final static float DEFAULT_TEXT_SIZE = 16f;
    private static final String TAG = "CommonAbility#systemInfo";

    public JSONObject getSystemInfo(Activity context, ExtraSystemInfo extraInfo) {
        JSONObject result = new JSONObject();
        // A null Activity yields an empty object rather than an error.
        if (context == null) {
            return result;
        }
        // An exception below stops the filling and returns the keys already put, so callers can
        // receive a partial object.
        try {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            result.put("apiLevel", Build.VERSION.SDK_INT);
            result.put("brand", Build.BRAND);
            result.put("storage", getInternalMemorySize(context));
            result.put("system", Build.VERSION.RELEASE);
            result.put("platform", "Android");
            result.put("model", Build.MANUFACTURER + " " + Build.MODEL);
            // Without display metrics, only the device fields above are returned.
            if (displayMetrics == null) {
                return result;
            }
            float density = displayMetrics.density;
            // Width in dp: a 1080-pixel screen at density 3 gives 360, the same value written to
            // both windowWidth and screen.width.
            int px2dp = Math.round((float) displayMetrics.widthPixels / density);

            // screenHeight and screenWidth stay in raw pixels, unlike the dp values inside screen.
            result.put("screenHeight", displayMetrics.heightPixels);
            result.put("screenWidth", displayMetrics.widthPixels);

            JSONObject screen = new JSONObject();
            screen.put("width", Math.round((float) displayMetrics.widthPixels / density));
            screen.put("height", Math.round((float) displayMetrics.heightPixels / density));
            result.put("screen", screen);

            result.put("pixelRatio", density);
            result.put("windowWidth", px2dp);

            float statusHeight = getStatusBarHeight(context, density);
            result.put("statusBarHeight", statusHeight);

            // Without extra info, the page fields, windowHeight included, are omitted.
            if (extraInfo == null) {
                return result;
            }
            result.put("windowHeight", getHeight(context, displayMetrics, extraInfo));
            // Battery is sent as a string with a percent sign, so 80 becomes "80%".
            result.put("currentBattery", extraInfo.currentBattery + "%");
            result.put("transparentTitle", extraInfo.transparentTitle);
            // The title bar height arrives in pixels; 144 at density 3 is reported as 48.
            result.put("titleBarHeight", Math.round(extraInfo.titleBarHeight / density));
            result.put("app", extraInfo.appAlias);
            result.put("performance", extraInfo.performance);
            result.put("language", extraInfo.language);
            result.put("version", extraInfo.versionName);
            result.put("fontSizeSetting", extraInfo.fontSizeSetting == 0.0f ? DEFAULT_TEXT_SIZE : extraInfo.fontSizeSetting);
            result.put("platformType", extraInfo.instanceType.getValue());

            // Runs last, so the permission and switch fields are added only after every earlier
            // put succeeded.
            updateSetting(context, result);
        } catch (Exception e) {
            RVLogger.e(TAG, "exception detail: " + e.getMessage());
        }

        return result;
    }

    public void updateSetting(Activity context, JSONObject result) {
        // The switch defaults to off, so without the config these keys are absent.
        boolean needSetting = ConfigService.getBoolean("ta_systeminfo_update_setting", false);
        if (!needSetting) {
            return;
        }
        // Runtime permissions exist only from Android M; on older versions permissions are granted
        // at install, so all three are reported as authorized.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result.put("cameraAuthorized", SystemUtils.hasPermission(context, "android.permission.CAMERA"));
            // Either the coarse or the fine location permission counts as authorized.
            result.put("locationAuthorized", SystemUtils.hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION")
                    || SystemUtils.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION"));
            result.put("microphoneAuthorized", SystemUtils.hasPermission(context, "android.permission.RECORD_AUDIO"));
        } else {
            result.put("cameraAuthorized", true);
            result.put("locationAuthorized", true);
            result.put("microphoneAuthorized", true);
        }
        result.put("notificationAuthorized", SystemUtils.isNotificationsEnabled(context));
        result.put("bluetoothEnabled", SystemUtils.isBluetoothEnabled());
        result.put("locationEnabled", SystemUtils.isGpsEnabled(context));
        result.put("wifiEnabled", SystemUtils.isWifiEnabled(context));
    }

    private float getStatusBarHeight(Activity context, float density) {
        Rect frame = new Rect();
        float statusHeight = 0;
        if (context == null || density <= 0) {
            return statusHeight;
        }
        // The top of the visible display frame is taken as the status bar height in pixels; a top
        // of 0 falls back to the system dimension resource.
        context.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        statusHeight = frame.top;
        if (statusHeight == 0) {
            statusHeight = getStatusBarHeightByResource(context);
        }
        // Converted to dp, so 72 px at density 3 gives 24.
        return statusHeight / density;
    }

    private int getHeight(Activity context, DisplayMetrics displayMetrics, ExtraSystemInfo systemInfo) {
        int systemInfoHeight = 0;
        // Full-screen and transparent-title pages use the whole screen height, while others
        // subtract the status and title bars. Example: 2340 px minus 72 px status and 144 px title
        // at density 3 gives round(2124 / 3) = 708.
        if (systemInfo.fullScreen || systemInfo.transparentTitle) {
            if (displayMetrics != null) {
                systemInfoHeight = Math.round((float) getHeightPixels(systemInfo, displayMetrics, context) / displayMetrics.density);
            }
        } else {
            int topToUse = getTitleAndStatusBarHeight(context, systemInfo.titleBarHeight);

            if (displayMetrics != null) {
                systemInfoHeight = Math.round((float) (getHeightPixels(systemInfo, displayMetrics, context) - topToUse) / displayMetrics.density);
            }
        }

        // The tab bar height is given in pixels and is subtracted after its own conversion to dp.
        if (systemInfo.enableTabBar) {
            systemInfoHeight -= Math.round(systemInfo.tabBarHeight / displayMetrics.density);
        }

        // For H5 page
        if (systemInfo.webViewHeight > 0) {
            int height = Math.round(systemInfo.webViewHeight / displayMetrics.density);
            // A positive web view height replaces everything computed above, unless it rounds down
            // to 0 dp.
            if (height > 0) {
                systemInfoHeight = height;
            }
            RVLogger.d(TAG, "use webView Height");
        }

        RVLogger.d(TAG, "webView height：" + systemInfo.webViewHeight
                + ",fullScreen：" + systemInfo.fullScreen
                + ",transparentTitle：" + systemInfo.transparentTitle
                + ",enableTabBar：" + systemInfo.enableTabBar
                + ",final height：" + systemInfoHeight);
        return systemInfoHeight;
    }

    private int getTitleAndStatusBarHeight(Activity context, float titleBarHeight) {
        int topToUse;
        try {
            Rect rect = new Rect();
            Window window = context.getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rect);
            float statusBarHeight = rect.top;
            if (statusBarHeight == 0) {
                statusBarHeight = getStatusBarHeightByResource(context);
            }
            // 如果titleBarHeight为空，默认48dp
            if (titleBarHeight == 0f) {
                // The 48 dp default is converted to pixels here so it can be added to the pixel
                // status bar height.
                titleBarHeight = CommonUtils.dip2px(context, 48);
            }
            // The sum is truncated, not rounded, to an int pixel count.
            topToUse = (int) (statusBarHeight + titleBarHeight);
        } catch (Throwable t) {
            // 如果获取失败, 默认73dp
            topToUse = 73 * CommonUtils.dip2px(context, 1f);
        }
        return topToUse;
    }

    private static int getHeightPixels(ExtraSystemInfo systemInfo, DisplayMetrics displayMetrics, Activity context) {
        // Starts from the metrics height and returns it unchanged unless adaptation is enabled for
        // this app and the device has no physical navigation bar.
        int systemInfoHeight = displayMetrics.heightPixels;
        if (context == null) {
            return systemInfoHeight;
        }
        if (!enableAdapterNavigationBar(systemInfo)) {
            RVLogger.d(TAG, "disable adapter navigationBar");
            return systemInfoHeight;
        }
        if (NavigationBarCompat.hasPhysicalNavigationBar(context)) {
            RVLogger.d(TAG, "has physical NavigationBar");
            return systemInfoHeight;
        }
        DisplayMetrics dm = new DisplayMetrics();
        // A navigateStatus of 1 is passed on as the default shown state before the virtual bar is
        // checked.
        NavigationBarCompat.setDefaultNavigatorShown(systemInfo.navigateStatus == 1);
        boolean isNavigatorShown = NavigationBarCompat.hasVirtualNavigationBar(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && wm != null) {
            // Real metrics cover the full display, so the navigation bar height is subtracted when
            // the bar is shown; below API 17 or without a WindowManager, the metrics height is
            // kept.
            wm.getDefaultDisplay().getRealMetrics(dm);
            if (!isNavigatorShown) {
                systemInfoHeight = dm.heightPixels;
                RVLogger.d(TAG, "navigationBar is hiding");
            } else {
                systemInfoHeight = dm.heightPixels - NavigationBarCompat.getHeight(context);
                RVLogger.d(TAG, "navigationBar is showing");
            }
        }
        return systemInfoHeight;
    }

    private static boolean enableAdapterNavigationBar(ExtraSystemInfo systemInfo) {
        RVConfigService service = RVProxy.get(RVConfigService.class);
        if (service == null || systemInfo == null) {
            return false;
        }
        // The config value is either "all" or a comma-separated list of app ids; with "a1, b2", an
        // appId of "b2" matches because each item is trimmed.
        String value = service.getConfig("ta_systemInfo_enable_height_adaptation", "");
        // An empty config value or a missing appId turns adaptation off.
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(systemInfo.appId)) {
            return false;
        }
        if (TextUtils.equals(value, "all")) {
            return true;
        }
        try {
            String[] list = value.split(",");
            for (String item : list) {
                if (systemInfo.appId.equals(item.trim())) {
                    return true;
                }
            }
        } catch (Throwable t) {
            RVLogger.e(TAG, t);
        }
        return false;
    }

    /**
     * Reads the platform status_bar_height dimension in pixels, returning 0 when the context is
     * null or the resource id is not found; used when the visible frame reports a top of 0.
     */
    private static float getStatusBarHeightByResource(Context context) {
        if (context == null) {
            return 0f;
        }
        // 获取status_bar_height资源的ID
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        //根据资源ID获取响应的尺寸值
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Reports the total size of the data partition, block size times block count, formatted by
     * AOMPDeviceUtils. It returns an empty string below API 18, where the long StatFs getters do
     * not exist, or on any error.
     */
    public static String getInternalMemorySize(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return "";
        }
        try {
            File internalStorageDir = Environment.getDataDirectory();
            StatFs internalMemoryFileStats = new StatFs(internalStorageDir.getPath());
            long internalMemoryBlockSize = internalMemoryFileStats.getBlockSizeLong();
            long internalMemoryNumberOfBlocks = internalMemoryFileStats.getBlockCountLong();
            return AOMPDeviceUtils.formatFileSize((internalMemoryBlockSize * internalMemoryNumberOfBlocks));
        } catch (Throwable t) {
            RVLogger.e(TAG, "getInternalMemorySize...", t);
        }
        return "";
    }

    /**
     * 额外的SystemInfo信息，用于getSystemInfo接口的返回
     */
    @SuppressWarnings("unused")
    public static class ExtraSystemInfo {
        /**
         * 当前电量
         */
        public int currentBattery;

        /**
         * 配置解析出来的引擎版本号
         */
        public String performance;

        /**
         * 系统语言
         */
        public String language;

        /**
         * appId配置中的版本号
         */
        public String versionName;

        /**
         * 字体大小设置
         */
        public float fontSizeSetting;

        /**
         * 应用ID
         */
        public String appId;

        /**
         * 应用名称
         */
        public String appAlias;

        /**
         * 是否全屏页面
         */
        public boolean fullScreen;

        /**
         * 透明标题
         */
        public boolean transparentTitle;

        /**
         * 标题栏高度
         */
        public float titleBarHeight;

        /**
         * tabBar的高度
         */
        public float tabBarHeight;

        /**
         * 是否启用tabBar
         */
        public boolean enableTabBar;

        /**
         * h5页面高度
         */
        public float webViewHeight;

        /**
         * 设备虚拟按键是否显示，仅适用于Android，0为隐藏，1为显示
         */
        public int navigateStatus;

        /**
         * 实例类型
         */
        public InstanceType instanceType = MultiInstanceUtils.getDefaultInstanceType();


        /**
         * 静态构造方法
         */
        public static ExtraSystemInfo create() {
            // Fields start at Java defaults except instanceType; a fontSizeSetting left at 0 is
            // later reported as 16.
            return new ExtraSystemInfo();
        }
    }
}
