/*
 * Picks and builds the web view for a mini-program page. createWebView first asks getWebViewType,
 * which returns THIRD_PARTY (the UC kernel) or SYSTEM_BUILD_IN from the UC bundle's presence,
 * remote config read through RVConfigService, and the page's start params. An optional
 * WebViewFactoryProxy may then replace that type, and may build the view itself either before the
 * built-in path (timing 0) or after it (timing 1). The built-in path tries the UC web view for
 * THIRD_PARTY and falls back to AndroidWebView whenever nothing was built. enableExternalWebView
 * relies on disableUcWebView and buildWebViewSdkVersion to apply the config's block rules, SDK
 * range and model list.
 */
package com.mpaas.mriver.engine;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.PatternUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.engine.android.AndroidWebView;
import com.mpaas.mriver.engine.misc.proxy.WebViewFactoryProxy;
import com.mpaas.mriver.nebula.api.uc.MRUCService;
import com.mpaas.mriver.nebula.api.webview.APWebView;
import com.mpaas.mriver.nebula.api.webview.WebViewType;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * WebView创建类
 */
public class WebViewFactoryWrapper {

    /**
     * Log tag shared by every log line in this class.
     */
    private static final String TAG = "AriverEngine:MRWebViewFactory";

    /**
     * Returns the built view, or null when every path fails. A RuntimeException from type lookup
     * or the proxy is caught at the end, leaving whatever view exists at that point. An Error
     * rethrown by the AndroidWebView fallback below is not caught by catch (Exception) and leaves
     * the method once the finally block has logged.
     */
    public static APWebView createWebView(final Activity activity, Page page) {
        long createWVStartTime = System.currentTimeMillis();
        APWebView webView = null;
        try {
            WebViewFactoryProxy proxy = RVProxy.get(WebViewFactoryProxy.class, true);
            // The type comes from the start params first, so the proxy receives this default
            // decision and may return a different one.
            WebViewType webViewType = getWebViewType(activity, page.getStartParams());
            RVLogger.d(TAG, "getWebViewType: " + webViewType.toString());
            if (proxy != null) {
                // The proxy's type is used only when the proxy claims type selection for this
                // activity and page.
                if (proxy.isGetWebViewTypeBySelf(activity, page)) {
                    webViewType = proxy.getWebViewType(webViewType, activity, page);
                    RVLogger.d(TAG, "getWebViewTypeByProxy: " + webViewType.toString());
                }
            }

            // Holds the degrade flag set when UC creation fails and the version read from the
            // created view.
            JSONObject createWebViewInfo = new JSONObject();

            if (proxy != null) {
                if (proxy.isCreateWebViewBySelf(webViewType, activity, page)) {
                    // Timing 0 lets the proxy build before the built-in path, passing null as the
                    // existing view. A non-null result returns at once, skipping the version read
                    // and the timing-1 hook. A null result falls through to the normal creation.
                    int createWebViewTiming = proxy.createWebViewTiming(webViewType, activity, page);
                    if (0 == createWebViewTiming) {
                        webView = proxy.createWebView(null, webViewType, activity, page);
                        if (null != webView) {
                            RVLogger.d(TAG, "create webview before mpaas by proxy.");
                            return webView;
                        } else {
                            RVLogger.e(TAG, "create webview before mpaas by proxy, but webview is null, pay attention plz.\n" +
                                    "mpaas will create webview.");
                        }
                    }
                }
            }

            // Only THIRD_PARTY tries UC. When MRUCService.ucReady is false, an AndroidWebView is
            // built instead, but webViewType stays THIRD_PARTY, so the timing-1 proxy hook below
            // still receives THIRD_PARTY.
            if (webViewType == WebViewType.THIRD_PARTY) {
                if (!MRUCService.ucReady) {
                        try {
                            RVLogger.d(TAG, "uc is not Ready, create android web view ");
                            webView = new AndroidWebView(activity);
                        } catch (Throwable t) {
                            RVLogger.e(TAG, "create android webview failed", t);
                            throw t;
                        }
                } else {
                    try {
                        RVLogger.d(TAG, "create uc web view");
                        // A failure here is logged and swallowed with the degrade flag set,
                        // leaving webView null so the next block builds an AndroidWebView.
                        webView = MRUCService.getInstance().createWebView(activity, true, page);
                    } catch (Throwable t) {
                        createWebViewInfo.put("degradeWebView", Boolean.TRUE);
                        RVLogger.e(TAG, "create uc web view failed", t);
                    }
                }
            }

            // Reached for SYSTEM_BUILD_IN, after a UC failure, or when the UC service returned
            // null; any earlier success skips it.
            if (null == webView) {
                try {
                    RVLogger.d(TAG, "create android web view");
                    webView = new AndroidWebView(activity);
                } catch (Throwable t) {
                    RVLogger.e(TAG, "create android webview failed", t);
                    // The toast is posted through ExecutorUtils.runOnMain so that it is shown from
                    // the main thread; any exception while showing it is ignored, and webView
                    // stays null.
                    ExecutorUtils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Toast.makeText(activity, "小程序创建页面失败", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                            }
                        }
                    });
                }

            }

            // The version is read only when some view exists, so a total failure leaves no version
            // entry.
            if (null != webView) {
                String webViewVersion = webView.getVersion();
                createWebViewInfo.put("version", webViewVersion);
                RVLogger.d(TAG, "webview version: " + webViewVersion);
            }

            // The proxy is asked isCreateWebViewBySelf and createWebViewTiming a second time here.
            // With timing 1 it receives the built view, and its return value replaces webView
            // outright, so a null from the proxy makes the method return null.
            if (proxy != null) {
                if (proxy.isCreateWebViewBySelf(webViewType, activity, page)) {
                    int createWebViewTiming = proxy.createWebViewTiming(webViewType, activity, page);
                    if (1 == createWebViewTiming) {
                        webView = proxy.createWebView(webView, webViewType, activity, page);
                        if (null != webView) {
                            RVLogger.d(TAG, "create webview after mpaas by proxy.");
                        } else {
                            RVLogger.e(TAG, "create webview after mpaas by proxy, but webview is null, pay attention plz.\n" +
                                    "mpaas will create webview.");
                        }
                    }
                }
            }
        } catch(Exception e) {
            // Exceptions are printed rather than logged, and execution continues to return the
            // current webView.
            e.printStackTrace();
        } finally {
            // Elapsed time is logged on every exit, including the early return after a timing-0
            // proxy build.
            RVLogger.d(TAG, "createWebView elapse " + (System.currentTimeMillis() - createWVStartTime));
        }

        return webView;
    }

    /**
     * The checks run in order. With no UC bundle, the result is system. When the url matches a
     * degrade regex, it is system. When useSysWebView is "yes" in any case and the device is not
     * listed by useSysWebWillCrash, it is system. Otherwise the result is THIRD_PARTY when
     * enableExternalWebView or useSysWebWillCrash holds, and system if neither does. For example,
     * a listed device gets THIRD_PARTY even with useSysWebView=yes.
     */
    public static WebViewType getWebViewType(Context context, Bundle extraArgs) {
        WebViewType webViewType = WebViewType.SYSTEM_BUILD_IN;

        String url = BundleUtils.getString(extraArgs, "url");

        // 如果没有UC包，直接使用系统内核
        if (!MRUCService.getInstance().hasUCBundle()) {
            RVLogger.d(TAG, "there is no uc bundle");
            return webViewType;
        }

        //如果是降级url，则用系统webView渲染
        if (degradeSysWebViewByUrl(url)) {
            RVLogger.d(TAG, "degrade system by h5_degradeSysWebViewUrlPrefix");
            return webViewType;
        }

        //开发者指定使用系统webview
        String useSysWebView = BundleUtils.getString(extraArgs, "useSysWebView");
        // The device list overrides the developer's request, so a listed device skips this early
        // return.
        if ("yes".equalsIgnoreCase(useSysWebView) && !useSysWebWillCrash()) {
            RVLogger.d(TAG, "useSysWeb " + useSysWebView + " use SysWebview");
            return webViewType;
        }

        // 判断是否走UC内核
        if (enableExternalWebView(extraArgs) || useSysWebWillCrash()) {// externalWebView是UC内核标记
            webViewType = WebViewType.THIRD_PARTY;
            RVLogger.d(TAG, "bizType match online config to use uc webview");
        }
        return webViewType;
    }

    /**
     * Returns true for the first configured regex that find()s a match anywhere in the url, not
     * only at its start. For example, the regex "/legacy/" matches any url containing that
     * segment. Patterns that PatternUtils returns as null are skipped. Any exception, such as a
     * null url reaching matcher, is swallowed and gives false.
     */
    private static boolean degradeSysWebViewByUrl(String url) {
        RVConfigService configService = RVProxy.get(RVConfigService.class);
        if (configService != null) {
            try {
                JSONArray degradeUrlRegex = configService.getConfigJSONArray("h5_degradeSysWebViewUrlRegex");
                if (degradeUrlRegex != null) {
                    for (int i = 0; i < degradeUrlRegex.size(); i++) {
                        String regex = degradeUrlRegex.getString(i);
                        Pattern pattern = PatternUtils.compile(regex);
                        if (pattern != null && pattern.matcher(url).find()) {
                            RVLogger.d(TAG, "degradeSysWebViewByUrlRegex: " + regex);
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Builds "MANUFACTURER#MODEL#SDK_INT" and compares it case-insensitively with each string in
     * the JSON array text of h5_first_init_use_android_webView_phone. For example, "maker#m1#29"
     * matches the entry "MAKER#M1#29". An empty config, a missing config service or a parse error
     * gives false.
     */
    public static boolean useSysWebWillCrash() {
        RVConfigService configService = RVProxy.get(RVConfigService.class);
        if (configService != null) {
            String deviceInfo = Build.MANUFACTURER + "#" + Build.MODEL + "#" + Build.VERSION.SDK_INT;//设备信息
            String deviceArrayString = configService.getConfig(
                    "h5_first_init_use_android_webView_phone", ""); //使用sysWebView的设备
            if (!TextUtils.isEmpty(deviceArrayString)) {
                try {
                    JSONArray jsonArray = JSONUtils.parseArray(deviceArrayString);
                    if (jsonArray != null && !jsonArray.isEmpty()) {
                        for (int i = 0; i < jsonArray.size(); i++) {
                            if (deviceInfo.equalsIgnoreCase(jsonArray.getString(i))) {
                                RVLogger.d(TAG, "h5_first_init_use_android_webView_phone contain use uc");
                                return true;
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

        }
        return false;
    }

    /**
     * Reads the JSON text of h5_webViewConfig. An empty value gives false, and any exception in
     * the parsing or checks below also gives false.
     */
    private static boolean enableExternalWebView(Bundle extraArgs) {
        String h5_webViewConfig = RVProxy.get(RVConfigService.class).getConfig("h5_webViewConfig", "");
        RVLogger.d(TAG, "h5_webViewConfig " + h5_webViewConfig);
        if (TextUtils.isEmpty(h5_webViewConfig)) {
            return false;
        }

        try {
            JSONObject jsonWebViewConfig = JSONUtils.parseObject(h5_webViewConfig);
            String h5_enableExternalWebView = JSONUtils.getString(jsonWebViewConfig, "h5_enableExternalWebView");
            // 未配置时继续判断，配置了非YES则不启用
            if (!TextUtils.isEmpty(h5_enableExternalWebView) && !"YES".equalsIgnoreCase(h5_enableExternalWebView)) {
                return false;
            }

            JSONObject sdkVersionJson = null;
            JSONArray modelArr = null;
            JSONArray disableExternalWeb4UCJSONArray = null;
            // If a lookup fails, the fields after it stay null. The checks below then treat that
            // as no block rules, an empty SDK map (which disables) and no model list.
            try {
                JSONUtils.getJSONObject(jsonWebViewConfig, "h5_externalWebViewUsageRule", null);
                sdkVersionJson = JSONUtils.getJSONObject(jsonWebViewConfig, "h5_externalWebViewSdkVersion", null);
                modelArr = JSONUtils.getJSONArray(jsonWebViewConfig, "h5_externalWebViewModel", null);
                disableExternalWeb4UCJSONArray = JSONUtils.getJSONArray(jsonWebViewConfig, "h5_externalWebView4UC", null);
            } catch (Exception e) {
                RVLogger.e(TAG, "exception detail", e);
            }

            // 判断externalWebView 4UC
            boolean ucWebViewUseable = true;
            // The block rules are checked first; a hit skips the SDK and model checks.
            if (disableUcWebView(disableExternalWeb4UCJSONArray, extraArgs)) {
                ucWebViewUseable = false;
                RVLogger.d(TAG, "disable ucwebview by h5_externalWebView4UC");
            }

            // 判断设备SDK版本号
            if (ucWebViewUseable) {
                // An SDK range is required. A missing or empty map disables, and otherwise both
                // "min" and "max" must exist, with the bounds inclusive. For example, min 21 and
                // max 33 allow SDK 30 and reject SDK 34.
                HashMap<String, Integer> sdkVersionMap = buildWebViewSdkVersion(sdkVersionJson);
                int sdkVersion = Build.VERSION.SDK_INT;
                if (sdkVersionMap == null || sdkVersionMap.size() <= 0) {
                    ucWebViewUseable = false;
                    RVLogger.d(TAG, "disable ucwebview by h5_externalWebViewSdkVersion");
                } else {
                    ucWebViewUseable =
                            (sdkVersionMap.containsKey("min") && sdkVersionMap.containsKey("max")
                            && sdkVersionMap.get("min") <= sdkVersion && sdkVersion <= sdkVersionMap
                            .get("max"));
                    if (!ucWebViewUseable) {
                        RVLogger.d(TAG, "disable ucwebview by h5_externalWebViewSdkVersion");
                    }
                }

            }

            // 判断设备型号
            if (ucWebViewUseable && modelArr != null) {
                for (int i = 0; i < modelArr.size(); i++) {
                    String model = modelArr.getString(i);
                    if (!TextUtils.isEmpty(Build.MODEL) && Build.MODEL.equals(model)) {
                        ucWebViewUseable = false;
                        RVLogger.d(TAG, "disable ucwebview by h5_externalWebViewModel");
                        break;
                    }
                }
            }

            if (ucWebViewUseable) {
                return true;
            }
            RVLogger.d(TAG, "disable ucwebview finally");
            return false;

        } catch (Exception e) {
            RVLogger.e(TAG, e);
        }

        return false;
    }

    /**
     * 是否禁用UC内核
     */
    private static boolean disableUcWebView(JSONArray jsonArray, Bundle extraArgs) {
        String phoneInfo = Build.MANUFACTURER + "#" + Build.MODEL + "#" + Build.VERSION.SDK_INT;
        String appId = BundleUtils.getString(extraArgs, "appId");
        String entryUrl = BundleUtils.getString(extraArgs, "url");
        boolean result = false;

        if (jsonArray != null && !jsonArray.isEmpty()) {
            RVLogger.d(TAG, "disableUcWebView phoneInfo is " + phoneInfo + ", appId is " + appId + ", entryUrl is " + entryUrl);
            RVLogger.d(TAG, "disableUcWebView jsonArray is " + jsonArray.toJSONString());
            block: for (int i = 0; i < jsonArray.size(); i++) {
                RVLogger.d(TAG, "disableUcWebView loop jsonArray round " + i);

                JSONObject jsonObj = jsonArray.getJSONObject(i);
                int jsonObjItemSize = jsonObj.size();
                if (jsonObj != null) {
                    boolean hitPhoneInfo = false;
                    boolean hitApdId = false;
                    boolean hitEntryUrl = false;

                    Set<String> keySet = jsonObj.keySet();
                    for (String key : keySet) {
                        String value = jsonObj.getString(key);
                        if ("phoneInfo".equalsIgnoreCase(key)) {
                            // phoneInfo is compared ignoring case, in the same
                            // "MANUFACTURER#MODEL#SDK_INT" form that useSysWebWillCrash builds.
                            // appId and entryUrl use TextUtils.equals, which is exact and counts
                            // two nulls as equal.
                            hitPhoneInfo = phoneInfo.equalsIgnoreCase(value);
                        }
                        if ("appId".equalsIgnoreCase(key)) {
                            hitApdId = TextUtils.equals(appId, value);
                        }
                        if ("entryUrl".equalsIgnoreCase(key)) {
                            hitEntryUrl = TextUtils.equals(entryUrl , value);
                        }
                    }

                    // A one-entry rule whose single key hit takes the else branch and fires. Two-
                    // and three-entry rules need every flag they hold to be true.
                    if (!(jsonObjItemSize == 1 && (hitPhoneInfo || hitApdId || hitEntryUrl))) {
                        if (jsonObjItemSize == 2){
                            if (hitPhoneInfo && hitApdId) {
                                RVLogger.d(TAG, "disableUcWebView loop object in round " + i + ", pi && ai break");
                                result = true;
                                break block;
                            } else if (hitPhoneInfo && hitEntryUrl) {
                                RVLogger.d(TAG, "disableUcWebView loop object in round " + i + ", pi && eu break");
                                result = true;
                                break block;
                            } else if (hitApdId && hitEntryUrl) {
                                RVLogger.d(TAG, "disableUcWebView loop object in round " + i + ", ai && eu break");
                                result = true;
                                break block;
                            }
                        } else if (jsonObjItemSize == 3) {
                            if (hitPhoneInfo && hitApdId && hitEntryUrl) {
                                RVLogger.d(TAG, "disableUcWebView loop object in round " + i + ", pi && ai && eu break");
                                result = true;
                                break block;
                            }
                        }
                    } else {
                        RVLogger.d(TAG, "disableUcWebView loop object in round " + i + ", pi || ai || eu break");
                        result = true;
                        break block;
                    }
                }
            }
        }

        RVLogger.d(TAG, "disableUcWebView result " + result);
        return result;
    }

    /**
     * Copies each entry, casting its value to Integer. A null JSON gives an empty map, which
     * enableExternalWebView treats as disabled. A value that fastjson did not parse as an Integer,
     * such as a quoted string, throws ClassCastException, and enableExternalWebView's outer catch
     * turns that into false.
     */
    private static HashMap<String, Integer> buildWebViewSdkVersion(JSONObject sdkVersionJson) {
        HashMap<String, Integer> sdkVersionMap = new HashMap<>();
        if (sdkVersionJson != null) {
            Set<Map.Entry<String, Object>> entrys = sdkVersionJson.entrySet();
            for (Map.Entry<String, Object> entry : entrys) {
                String key = entry.getKey();
                sdkVersionMap.put(key, (Integer) entry.getValue());
            }
        }
        return sdkVersionMap;
    }

}
