/*
 * Decides whether a mini app launch should open in the half-screen container, and stores the
 * half-screen mode on an App. In the launch path, isNavToAndSetHalfScreenApp reads the start
 * params, checks scheme-launched requests against a configured whitelist of host chInfo prefixes,
 * and may capture and blur the host screen into HalfscreenCacheManager under the host id. It then
 * either rewrites the start params for half-screen use or strips the halfScreen flag. The mode is
 * kept as an int in the App's own value store under HALFSCREEN_MODE. The live and first-screen
 * modes are both switched off by one shared config key.
 */
package com.mpaas.mriver.integration.halfscreen;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.mpaas.mriver.integration.api.HalfScreenNavUtils;
import com.mpaas.mriver.integration.config.ConfigUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public final class HalfscreenUtils {
    private static final String TAG = "HalfscreenUtils";

    public static final String HALF_LPID = "HALF_LPID";
    public static final String HALFSCREEN_PARAM = "halfScreen";
    public static final String HALFSCREEN_MODE = "HALFSCREEN_MODE";
    public static final String HALFSCREEN_CHILD_ID = "currentHalfScreenChildId";

    public static final int HALFSCREEN_MODE_NORMAL = 0;
    public static final int HALFSCREEN_MODE_LIVE = 1;
    public static final int HALFSCREEN_MODE_LIVE_FULL = 2;
    public static final int HALFSCREEN_MODE_FISRT_SCREEN = 3;
    public static final int HALFSCREEN_MODE_FISRT_SCREEN_FULL = 4;

    @Retention(RetentionPolicy.SOURCE)
    public @interface HalfScreenModeType {
    }

    private HalfscreenUtils() {

    }

    /**
     * A null app is never half-screen; otherwise the id and start params decide.
     */
    public static boolean isHalfScreenApp(App app) {
        if (app == null) return false;
        return isHalfScreenApp(app.getAppId(), app.getStartParams());
    }

    /**
     * Both must hold: the app id is not on the blacklist, and the start params carry halfScreen as
     * a boolean true. A missing key counts as false.
     */
    public static boolean isHalfScreenApp(String appId, Bundle startParams) {
        return isCanUseHalfScreen(appId) && BundleUtils.getBoolean(startParams, HALFSCREEN_PARAM, false);
    }

    /**
     * The config value "yes" disables this mode. The same key also disables the first-screen mode,
     * so the two are switched off together.
     */
    public static boolean isHalfScreenFromLive(Bundle startParams) {
        RVConfigService configService = RVProxy.get(RVConfigService.class);
        String disableLive = configService.getConfigWithProcessCache("h5_disableHalfscreenMode", "no");
        if ("yes".equals(disableLive)) {
            return false;
        }
        return "live".equals(BundleUtils.getString(startParams, "halfscreenMode"));
    }

    public static boolean isHalfScreenFirstScreenMode(Bundle startParams) {
        RVConfigService configService = RVProxy.get(RVConfigService.class);
        String disableFirstScreen = configService.getConfigWithProcessCache("h5_disableHalfscreenMode", "no");
        if ("yes".equals(disableFirstScreen)) {
            return false;
        }
        return "firstPage".equals(BundleUtils.getString(startParams, "halfscreenMode"));
    }

    /**
     * 根据启动参数，设置半屏mode
     */
    public static void setHalfScreenModeFromStartParam(App app) {
        // app must be non-null here, because its start params are read directly. Live is checked
        // first. Any other or missing halfscreenMode value, or the disabling switch, gives NORMAL
        // (0). For example, "firstPage" gives FISRT_SCREEN (3).
        if (isHalfScreenFromLive(app.getStartParams())) {
            setHalfScreenMode(app, HALFSCREEN_MODE_LIVE);
        } else if (isHalfScreenFirstScreenMode(app.getStartParams())) {
            setHalfScreenMode(app, HALFSCREEN_MODE_FISRT_SCREEN);
        } else {
            setHalfScreenMode(app, HALFSCREEN_MODE_NORMAL);
        }
    }

    /**
     * 设置半屏mode
     */
    public static void setHalfScreenMode(App app, @HalfScreenModeType int mode) {
        if (app != null) {
            app.putIntValue(HALFSCREEN_MODE, mode);
        }
    }

    /**
     * 设置Host App中含半屏App标记，若有多个，则只能是一个，后一个生效
     */
    public static void setHalfScreenHostChildFlag(App app, String id) {
        if (app != null) {
            app.putStringValue(HALFSCREEN_CHILD_ID, id);
        }
    }

    /**
     * 清除Host App中含半屏App标记
     */
    public static void removeHalfScreenHostChildFlag(App app, String childId) {
        if (app != null) {
            app.putStringValue(HALFSCREEN_CHILD_ID, null);
        }
    }

    /**
     * 获取当前半屏 mode
     */
    public static int getHalfScreenMode(App app) {
        // A null app reads as NORMAL, so callers can pass an App that may be absent.
        if (app != null) {
            return app.getIntValue(HALFSCREEN_MODE);
        }
        return HALFSCREEN_MODE_NORMAL;
    }

    public static boolean isHalfScreenInFullMode(App app) {
        @HalfScreenModeType int mode = getHalfScreenMode(app);
        // Only the two full variants, LIVE_FULL (2) and FISRT_SCREEN_FULL (4), count. Plain LIVE
        // and FISRT_SCREEN do not.
        return (mode == HALFSCREEN_MODE_FISRT_SCREEN_FULL || mode == HALFSCREEN_MODE_LIVE_FULL);
    }

    /**
     * Returns whether the half-screen container will be used, and mutates startParams either way.
     * Note that the blacklist check inside uses hostId, not the launched app's id.
     */
    public static boolean isNavToAndSetHalfScreenApp(Bundle startParams, Bundle hostStartParams, String hostId) {
        if (startParams == null) return false;
        boolean result;
        // With no halfscreenStyle given, the style defaults to Gaussian, so the blur capture is on
        // unless the caller picks another style.
        int halfScreenBgStyle = BundleUtils.getInt(startParams, "halfscreenStyle", HalfScreenNavUtils.HalfScreenBGStyle.GAUSS_BG.getStyle());
        boolean gaussBg = halfScreenBgStyle == HalfScreenNavUtils.HalfScreenBGStyle.GAUSS_BG.getStyle();
        // Either a "YES" string in any case or a boolean true passes. The boolean form also needs
        // hostId to be off the blacklist.
        if ("YES".equalsIgnoreCase(BundleUtils.getString(startParams, HALFSCREEN_PARAM)) || isHalfScreenApp(hostId, startParams)) {//含半屏启动参数
            result = true;
            String scheme = startParams.getString("ap_framework_scheme");
            // A scheme that carries halfScreen= is accepted only when the host's chInfo matches
            // the whitelist. Otherwise the launch falls back to a normal container even though the
            // flag was set.
            if (scheme != null && scheme.contains(HALFSCREEN_PARAM + "=")) {//scheme中含半屏标记，需校验来源场景
                if (hostStartParams != null && sceneChInfoInWhiteList(hostStartParams.getString("chInfo"))) {//在白名单里
                    // An accepted scheme launch always forces HALF_LPID to 0 and the Gaussian
                    // background, so the capture below runs.
                    startParams.putInt(HALF_LPID, 0);
                    gaussBg = true;
                } else {
                    result = false;
                }
            }
        } else {
            result = false;
        }
        if (result) {//确定使用半屏容器
            // A missing HALF_LPID also reads as 0. The capture is skipped once a blurred image is
            // cached for hostId, so later launches from the same host reuse the first capture.
            if (gaussBg && startParams.getInt(HALF_LPID, 0) == 0 && HalfscreenCacheManager.getInstance().getBlurImage(hostId) == null) {//如果高斯背景开启,先截屏缓存
                Activity topActivity = LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopActivity().get();
                if (topActivity != null) {
                    Bitmap bitmap = captureHalfScreenAppHostScreen(topActivity);
                    if (bitmap != null) {
                        HalfscreenCacheManager.getInstance().putBlurImage(hostId, bitmap);
                    }
                }
            }
            setHalfScreenStartParams(startParams);
        } else {//不使用半屏容器，清除可能使用半屏的启动参数
            // Removing the key makes later isHalfScreenApp checks on these params read false.
            startParams.remove(HALFSCREEN_PARAM);
        }
        return result;
    }

    /**
     * Matches by prefix against a JSON string array from config. For example, with the default
     * list, a chInfo of "ch_appid-20002047_abc" matches. Any exception while reading or parsing is
     * logged and treated as no match.
     */
    private static boolean sceneChInfoInWhiteList(String chInfo) {
        if (TextUtils.isEmpty(chInfo)) return false;
        try {
            RVConfigService configService = RVProxy.get(RVConfigService.class);
            String schemeScales = configService.getConfigWithProcessCache("ta_halfscreen_scheme_scene_whitelist", "[\"ch_appid-20002047\"]");
            List<String> schemeScalesList = JSON.parseArray(schemeScales, String.class);
            for (String s : schemeScalesList) {
                if (chInfo.startsWith(s)) return true;
            }
        } catch (Exception e) {
            RVLogger.e(TAG, e);
        }
        return false;
    }

    public static void setHalfScreenStartParams(Bundle startParams) {
        // Stored as a boolean, which overwrites a "YES" string, because isHalfScreenApp reads this
        // key with getBoolean.
        startParams.putBoolean(HALFSCREEN_PARAM, true);
        startParams.putString("startMultApp", "YES");
        startParams.putString("enableKeepAlive", "NO");
        startParams.putString("mrEnableKeepAlive", "NO");
    }

    /**
     * 是否可用半屏
     */
    public static boolean isCanUseHalfScreen(String appId) {
        // The blacklist is a JSON array under h5_halfScreenBlacklist. An app id not found there,
        // or an absent config, means half-screen is allowed.
        return !ConfigUtils.valueInConfigJsonArray("h5_halfScreenBlacklist", appId, false);
    }

    public static Bitmap captureHalfScreenAppHostScreen(Activity activity) {
        RVConfigService configService = RVProxy.get(RVConfigService.class);
        // The minimum SDK comes from config and defaults to 27. On older devices no capture is
        // made and null is returned.
        int minSdk = Integer.valueOf(configService.getConfigWithProcessCache("ta_halfscreen_guass_bg_minsdk", "27"));
        if (activity != null && Build.VERSION.SDK_INT >= minSdk) {
            // The capture is half size before blurring. For example, a 1080x2340 window becomes
            // 540x1170.
            Bitmap bitmap = captureScreen(activity, 0.5f);
            if (bitmap != null) {
                return BlurUtils.blur(activity, bitmap);
            }
        }
        return null;
    }

    public static Bitmap captureScreen(Activity activity, float scaleRate) {
        try {
            View view = activity.getWindow().getDecorView();
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            Bitmap b = view.getDrawingCache();
            // Scaled sizes are truncated by the int cast. The scaled copy is made before
            // destroyDrawingCache, which releases the cached bitmap b. Any exception, such as a
            // null cache, is logged and returns null.
            Bitmap bitmap = Bitmap.createScaledBitmap(b, (int) (b.getWidth() * scaleRate), (int) (b.getHeight() * scaleRate), false);
            view.destroyDrawingCache();
            return bitmap;
        } catch (Exception e) {
            RVLogger.e(TAG, e);
            return null;
        }
    }
}
