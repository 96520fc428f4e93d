/*
 * Inspects each native call result before it goes back to JS. For getSystemInfo it adds two fields
 * to the result. For results that carry an "error" key and come from a call under a page, it
 * decides whether to report an APM exception named "MINI_AL_JSAPI_RESULT_ERROR". An ignore list,
 * checked against the inner method of internalAPI calls, suppresses reports. A config-held list of
 * regexes on the action name keeps the report but blanks its message and params.
 */
package com.mpaas.mriver.integration.extensions;

import android.text.TextUtils;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.engine.api.point.NativeCallResultPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.storage.PluginStore;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.integration.tracker.APMTracker;
import com.mpaas.mriver.resource.api.util.MRAppUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SystemInfoInterceptor implements NativeCallResultPoint {

    private static final String TAG = "NativeCallResultExtension";

    /**
     * Compared case-insensitively with the action name, or with the inner "method" for internalAPI
     * calls.
     */
    private static final String[] IGNORE_ACTION_LIST = {
            "trackerConfig",
            "getTinyLocalStorage",
            "setTinyLocalStorage",
            "getPosterFromVideoUrl",
            "remoteLogBatch",
            "getUserInfo",
            "operateRequestTask",
    };

    private String mAppName;

    /**
     * The label is looked up lazily and cached; an empty label is looked up again on every call
     * because the check is isEmpty.
     */
    private String getAppName() {
        if (TextUtils.isEmpty(mAppName)) {
            mAppName = (String) MRAppUtil.getAppContext().getPackageManager().getApplicationLabel(
                    MRAppUtil.getAppContext().getApplicationInfo());
        }
        return mAppName;
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onSendBack(NativeCallContext nativeCallContext, JSONObject result) {
        // getSystemInfo is matched ignoring case, and its result is enriched before the error
        // check below runs on it.
        if ("getSystemInfo".equalsIgnoreCase(nativeCallContext.getName())){
            addExtraSystemInfo(result);
        }
        recordJSApiResult(nativeCallContext, result);
    }

    @Override
    public void onFinalized() {

    }

    private void recordJSApiResult(final NativeCallContext nativeCallContext, final JSONObject result) {
        // bubbleFindNode searches from the call's node up to the enclosing Page; calls with no
        // page above them are never reported.
        Page page = nativeCallContext.getNode().bubbleFindNode(Page.class);
        if (page == null) {
            RVLogger.d(TAG, "h5 page is null,not report: " + nativeCallContext.getName());
            return;
        }

        String action = nativeCallContext.getName();
        if (TextUtils.isEmpty(action)) {
            RVLogger.w(TAG, "action is empty : " + action + " !");
            return;
        }
        // Only the presence of the key matters here; its value is checked further down.
        if (!JSONUtils.contains(result, "error")) {
            RVLogger.d(TAG, "onSendBack not exists 'error' key.");
            return;
        }

        // internalAPI calls are checked against the ignore list by their inner method
        String ignoreCheckAction = action;
        if (TextUtils.equals(action, "internalAPI") && nativeCallContext.getParams() != null) {
            String internalAction = JSONUtils.getString(nativeCallContext.getParams(), "method");
            if (!TextUtils.isEmpty(internalAction)) {
                ignoreCheckAction = internalAction;
            }
        }

        for (String excludeAction: IGNORE_ACTION_LIST) {
            if (excludeAction.equalsIgnoreCase(ignoreCheckAction)) {
                RVLogger.d(TAG, "ignore Action when result err, action: " + ignoreCheckAction);
                return;
            }
        }

        // errorMsg has three states. null means no report; this happens for error code 0, and also
        // for a nonzero code with no errorMessage. A match with a blacklist pattern sets it to ""
        // and sets blacklisted, and the report goes out with msg and params blanked. Otherwise it
        // holds the message, cut to 500 chars.
        String errorMsg = null;
        boolean blacklisted = false;
        // An error value of 0 leaves errorMsg null, so nothing is reported even though the key
        // exists.
        int error = JSONUtils.getInt(result, "error");
        if (error != 0) {
            errorMsg = result.getString("errorMessage");
            if (errorMsg != null && errorMsg.length() > 500) {
                errorMsg = errorMsg.substring(0, 500);
            }
            // Patterns are matched against the raw action, not the internalAPI inner method, and
            // matches() needs the whole name to fit, e.g. "get.*" matches "getLocation" but not
            // "xgetLocation".
            JSONArray blackList = RVProxy.get(RVConfigService.class).getConfigJSONArray("h5_jsapiResultErrorLogBlackList");
            if (blackList != null) {
                for (int i = 0; i < blackList.size(); ++i) {
                    // Each pattern is compiled again on every erroring call.
                    Pattern pattern = Pattern.compile(blackList.getString(i));
                    Matcher matcher = pattern.matcher(action);
                    if (matcher.matches()) {
                        errorMsg = "";
                        blacklisted = true;
                        break;
                    }
                }

            }
        }

        if (errorMsg != null) {
            JSONObject params = nativeCallContext.getParams();
            String appxDomain = JSONUtils.getString(params, "__appxDomain");
            String pluginDeveloperVersion ;
            try {
                // Any failure in the lookup, such as no PluginStore or no model for the domain, is
                // caught and reported as "errorVersion".
                PluginStore pluginStore = page.getApp().getData(PluginStore.class, false);
                pluginDeveloperVersion = pluginStore.getPluginModel(appxDomain).getDeveloperVersion();

            } catch (Throwable e) {
                RVLogger.d(TAG, "get plugin error: " + e.getMessage());
                pluginDeveloperVersion = "errorVersion";
            }

            // Params are serialized and cut to 500 chars, matching the cap on the message.
            String paramsJSON = params != null ? params.toString() : null;
            if (paramsJSON != null && paramsJSON.length() > 500) {
                paramsJSON = paramsJSON.substring(0, 500);
            }

            if (blacklisted) {
                paramsJSON = "";
            }

            // The result's "signature" value is copied into the report only when it is non-empty.
            String apdid = result.getString("signature");
            Map<String, String> jsApiMonitorDataMap = new HashMap<String, String>();
            jsApiMonitorDataMap.put("jsapiName", action);
            jsApiMonitorDataMap.put("params", paramsJSON);
            jsApiMonitorDataMap.put("__appxDomain", appxDomain);
            jsApiMonitorDataMap.put("code", Integer.toString(error));
            jsApiMonitorDataMap.put("msg", errorMsg);
            jsApiMonitorDataMap.put("__pluginDeveloperVersion", pluginDeveloperVersion);

            // Unlike the ignore list, this match is exact and case-sensitive.
            if ("httpRequest".equals(action) || "request".equals(action)) {
                jsApiMonitorDataMap.put("requestUrl", JSONUtils.getString(params, "url"));
                jsApiMonitorDataMap.put("url", result.getString("url"));
            }

            if (!TextUtils.isEmpty(apdid)) {
                jsApiMonitorDataMap.put("signature", apdid);
            }
            jsApiMonitorDataMap.put("page",page.getPageURI());
            // With no App on the page, the exception is logged with empty id and version strings.
            String appId = "";
            String appVersion = "";
            if (page.getApp() != null) {
                appId = page.getApp().getAppId();
                appVersion = page.getApp().getAppVersion();
            }
            APMTracker.logNebulaException("MINI_AL_JSAPI_RESULT_ERROR", jsApiMonitorDataMap, appId, appVersion);
        }
    }

    /**
     * Mutates the result object in place, so JS receives a fixed SDK version string under "mPaaS"
     * and the host app's label under "app".
     */
    private void addExtraSystemInfo(JSONObject rpcResult) {
        rpcResult.put("mPaaS", "10.1.68");
        rpcResult.put("app", getAppName());
    }

}
