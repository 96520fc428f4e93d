/*
 * Runs a configured script inside a page's WebView to detect a broken or blank render, and reports
 * the findings to the event tracker. checkDSLError gates the request: a null page, a disabled
 * config or a page entered too recently answers false at once. checkDSLErrorInner allows one
 * script run per instance at a time and queues callers that arrive meanwhile. handleDSLCheckResult
 * turns the script's JSON into a tracking event and a skeleton attribute, and the caller and every
 * queued callback receive the same boolean.
 */
package com.mpaas.mriver.integration.extensions;

import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.track.EventTrackStore;
import com.alibaba.ariver.kernel.api.track.EventTracker;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.base.util.H5PatternHelper;
import com.mpaas.mriver.base.util.MRTinyAppUtil;
import com.mpaas.mriver.integration.page.MRPage;
import com.mpaas.mriver.integration.point.DSLCheckCallback;
import com.mpaas.mriver.integration.point.WhiteScreenCheckPoint;
import com.mpaas.mriver.integration.utils.H5TinyAppUtils;
import com.mpaas.mriver.nebula.api.webview.APWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 统一白屏检测入口
 *
 */
public class WhiteScreenCheckExtension implements WhiteScreenCheckPoint {
    private static final String TAG = "WhiteScreenCheckExtension";
    /**
     * Minimum whole seconds since page start before a filtered check runs; read from config.
     */
    private int mFilterTime = 0;
    /**
     * Set only after a config was found, so a missing config is looked up again on the next check.
     */
    private boolean mConfigInit;
    private boolean mEnable = false;
    /**
     * True while a script run is outstanding; cleared by whichever of the script callback or the
     * timeout finishes first.
     */
    private boolean mChecking;
    /**
     * Callers that arrived while mChecking was true; drained by dispatchCallback with the result
     * of the run in progress.
     */
    private final List<DSLCheckCallback> mCheckbackList = new ArrayList<>();

    @Override
    public void checkDSLError(Page page, APWebView webView, boolean isFilter, DSLCheckCallback callback) {
        // A delay of -1 schedules no timeout, so only the script's answer finishes the check.
        checkDSLError(page, webView, isFilter, -1, callback);
    }

    @Override
    public void checkDSLError(Page page, APWebView webView, boolean isFilter, long delay, DSLCheckCallback callback) {

        if (page == null) {
            RVLogger.e(TAG, "checkDSLError page is null.");
            invokeCallback(callback, false);
            return;
        }

        // Config is read from the first page checked. Once mConfigInit is set, the enable flag and
        // app-id match stay fixed for this instance, even for pages of other apps.
        initConfig(page);
        if (!mEnable) {
            RVLogger.w(TAG, "checkDSLError is disable!");
            invokeCallback(callback, false);
            return;
        }

        if (isFilter && page instanceof MRPage) {
            long startTime = ((MRPage) page).getPageStartTime();
            long currentTime = System.currentTimeMillis();
            // Elapsed time is truncated to whole seconds. With mFilterTime 1, a page paused 800 ms
            // after entry gives 0 < 1 and is skipped, while 1500 ms gives 1 < 1, which is false,
            // so the page is checked.
            boolean filter = (currentTime - startTime) / 1000 < mFilterTime;
            RVLogger.d(TAG, "check dsl currentTime : " + currentTime
                    + " startTime : " + startTime
                    + " filterTime : " + mFilterTime
                    + " filter : " + filter);
            if (filter) {
                invokeCallback(callback, false);
                return;
            }
        }

        checkDSLErrorInner(webView, page, delay, callback);
    }

    private void checkDSLErrorInner(APWebView webView, final Page h5Page, long delay, final DSLCheckCallback callback) {

        if (webView == null || h5Page == null) {
            invokeCallback(callback, false);
            return;
        }

        final EventTrackStore data = h5Page.getData(EventTrackStore.class, true);
        // Set once a script answer arrived for this page, so repeat calls answer false without
        // running the script again.
        if (data.hasScriptChecked == true) {
            RVLogger.d(TAG, "handleDSLCheckResult data hasScriptChecked");
            invokeCallback(callback, false);
            return;
        }

        // The queued callback gets the running check's result through dispatchCallback rather than
        // a run of its own, even if it belongs to another page.
        if (mChecking) {
            mCheckbackList.add(callback);
            return;
        }

        mChecking = true;
        RVLogger.d(TAG, "checkDSLErrorInner check dsl start!");

        // The script runs only when the app may log blank screens and script text is present.
        // Otherwise the check ends at once with false for the caller and all queued callbacks.
        if (H5TinyAppUtils.isLogBlankScreen(h5Page.getApp().getAppId()) && !TextUtils.isEmpty(MRTinyAppUtil.dslJs)) {
            // Shared between the script callback and the timeout: whichever sets it first delivers
            // the result.
            final boolean[] finished = new boolean[1];
            webView.evaluateJavascript(MRTinyAppUtil.dslJs, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String resultJsonStr) {
                    // An answer arriving after the timeout still marks the page and reports
                    // tracking, but leaves mChecking and the callbacks alone, since the timeout
                    // already handled them.
                    boolean timedOut = finished[0];
                    finished[0] = true;
                    if (!timedOut) {
                        mChecking = false;
                    }
                    data.hasScriptChecked = true;
                    RVLogger.d(TAG, "check dsl result : " + resultJsonStr);
                    JSONObject result = JSONUtils.parseObject(resultJsonStr);
                    try {
                        boolean hasDSLError = handleDSLCheckResult(h5Page, result);
                        if (!timedOut) {
                            invokeCallback(callback, hasDSLError);
                            dispatchCallback(hasDSLError);
                        }
                    } catch (Exception exception) {
                        RVLogger.e(TAG, exception);
                    }
                }
            });

            // With delay > 0, a main-thread timer answers false to the caller and the queue if the
            // script has not replied within delay ms, for example 300 ms from TrackExtension.
            if (delay > 0) {
                ExecutorUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (!finished[0]) {
                            finished[0] = true;
                            RVLogger.d(TAG, "DSL Check timeout!");
                            invokeCallback(callback, false);
                            dispatchCallback(false);
                            mChecking = false;
                        }
                    }
                }, delay);
            }
        } else {
            mChecking = false;
            invokeCallback(callback, false);
            dispatchCallback(false);
        }
    }

    private boolean handleDSLCheckResult(Page page, JSONObject result) {

        if (page == null) {
            return false;
        }

        EventTrackStore store = page.getData(EventTrackStore.class, true);
        // isDSLError counts when its string form equals "true" in any case, so both a JSON boolean
        // true and the string "TRUE" match.
        boolean hasDSLError = result != null &&
                result.containsKey("isDSLError") &&
                "true".equalsIgnoreCase(String.valueOf(result.get("isDSLError")));

        boolean isLoading = JSONUtils.getBoolean(result, "isLoading", false);
        String errorCode = JSONUtils.getString(result, "errorCode", "");

        // An explicit errorCode wins. Otherwise isLoading picks N21670 over the error default
        // N21604, and with neither the code stays empty and no event is sent. For example,
        // {isDSLError:true, isLoading:false} reports N21604.
        String defaultCode = hasDSLError ? "N21604" : "";
        if (isLoading) {
            //处于loading状态也上报白屏埋点
            defaultCode = "N21670";
        }

        if (TextUtils.isEmpty(errorCode)) {
            errorCode = defaultCode;
        }

        //设置页面骨架
        String detailMsg = JSONUtils.getString(result, "detail", "");
        // Records the monotonic time and the script's detail text, such as
        // "[ts=12345|content=...]", and is stored even when no event is sent.
        String pageSkeletonContent = "[ts=" + SystemClock.elapsedRealtime() + "|content=" + detailMsg + "]";
        store.fullLinkAttrMap.put("pageSkeleton", pageSkeletonContent);

        //上报白屏检测结果状态
        if (!TextUtils.isEmpty(errorCode)) {
            HashMap<String, Object> whiteInfo = new HashMap<>();
            whiteInfo.put("whiteScreenSrc", "dsl");
            RVProxy.get(EventTracker.class).whiteScreen(page, "whiteScreen", errorCode, "DSLCheck", whiteInfo);
        }

        return hasDSLError;
    }

    private void initConfig(Page h5Page) {

        if (mConfigInit) {
            return;
        }

        if (h5Page == null) {
            return;
        }

        App currentApp = h5Page.getApp();
        if (currentApp == null) {
            return;
        }

        String appId = currentApp.getAppId();
        RVConfigService configService = RVProxy.get(RVConfigService.class);
        JSONObject config = configService.getConfigJSONObject("h5_logNewBlankScreenConfig");
        if (config == null) {
            return;
        }

        String enable = JSONUtils.getString(config, "enable");
        String appIdPattern = JSONUtils.getString(config, "appId");
        // Script text is taken from config only when the shared static field is empty, so the
        // first loaded script is kept.
        if (TextUtils.isEmpty(MRTinyAppUtil.dslJs)) {
            MRTinyAppUtil.dslJs = JSONUtils.getString(config, "script");
        }

        // A testFilter reading 0 falls back to 1 second.
        mFilterTime = JSONUtils.getInt(config, "testFilter") != 0 ? JSONUtils.getInt(config, "testFilter") : 1;
        boolean matchPattern = H5PatternHelper.matchRegex(appIdPattern, appId);
        // Enabled only when enable is "yes" in any case and the app id matches the configured
        // pattern.
        mEnable = "yes".equalsIgnoreCase(enable) && matchPattern;
        mConfigInit = true;

        RVLogger.d(TAG, "checkDSLError initConfig"
                + " enable: " + enable
                + " mFilterTime:" + mFilterTime);
    }

    private void invokeCallback(DSLCheckCallback callback, boolean result) {
        if (callback != null) {
            callback.onDSLCheckFinish(result);
        }
    }

    private void dispatchCallback(boolean result) {
        if (mCheckbackList.isEmpty()) {
            return;
        }
        // Each callback is removed as it is called, so every queued caller is answered once and
        // the list ends empty.
        Iterator<DSLCheckCallback> iterator = mCheckbackList.iterator();
        while (iterator.hasNext()) {
            DSLCheckCallback callback = iterator.next();
            callback.onDSLCheckFinish(result);
            iterator.remove();
        }
    }

    @Override
    public void onFinalized() {

    }

    @Override
    public void onInitialized() {

    }
}
