/*
 * Wraps a native call's callback so the result first passes through an InterceptorRunner, whose
 * returned result is what goes on, and which can ask for a delay or flag a JS error. Construction
 * captures the tools start mode, current page, app id and both wall-clock and elapsed start times.
 * onCallback records the elapsed callback time, then hands the result to the original callback,
 * now or after the delay. Online, it then sends the tools manager either a worker-error message or
 * a JSAPI_CALL message. Offline, it stores a JsApiPerformanceModel for user calls in
 * RVToolsJsApiMonitor instead.
 */
package com.alibaba.ariver.tools.core.jsapiintercept;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToNativeCallback;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.tools.biz.fetchjserror.RVToolsJsErrorInterceptor;
import com.alibaba.ariver.tools.core.DelayScheduler;
import com.alibaba.ariver.tools.core.RVToolsManager;
import com.alibaba.ariver.tools.core.RVToolsStartMode;
import com.alibaba.ariver.tools.core.jsapimonitor.JsApiPerformanceModel;
import com.alibaba.ariver.tools.core.jsapimonitor.RVToolsJsApiMonitor;
import com.alibaba.ariver.tools.message.MessageType;
import com.alibaba.ariver.tools.message.ToolsMessage;
import com.alibaba.ariver.tools.utils.ToolsConfigUtils;
import com.alibaba.fastjson.JSONObject;

/**
 * 注入 jsapi call back拦截器方法
 */
class SendToNativeCallbackWrapper implements SendToNativeCallback {

    private static final String LOG_TAG = "RVTools_CallbackWrapper";

    private SendToNativeCallback mDelegateCallback;
    private NativeCallContext mNativeCallContext;
    /**
     * Elapsed-realtime reading taken when onCallback starts; minus mStartCallTime it gives the
     * costTime sent online.
     */
    private long mCallbackTime;
    private boolean mIsOfflineMode;
    private String mPagePath;
    private String mAppId;
    /**
     * Wall-clock start, used as the timestamp in messages and models; mStartCallTime below is
     * elapsed realtime, used only for measuring the duration.
     */
    private long mStartCallTimestamp;
    private long mStartCallTime;

    SendToNativeCallbackWrapper(NativeCallContext nativeCallContext,
                                SendToNativeCallback callback) {
        this.mNativeCallContext = nativeCallContext;
        this.mDelegateCallback = callback;
        RVToolsManager rvToolsManager = RVProxy.get(RVToolsManager.class);
        // The mode is read once here, so a later mode change does not alter how this wrapper
        // reports the call.
        this.mIsOfflineMode = rvToolsManager.getStartMode() == RVToolsStartMode.OFFLINE;
        this.mPagePath = rvToolsManager.getCurrentPageUrl();
        this.mAppId = rvToolsManager.getCurrentAppId();
        this.mStartCallTimestamp = System.currentTimeMillis();
        this.mStartCallTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onCallback(JSONObject result, boolean success) {
        // Taken before the interceptors and any delay run, so costTime leaves out the simulated
        // delay: a start at 1000 and a callback at 1250 with a 3000 ms delay still reports 250.
        mCallbackTime = SystemClock.elapsedRealtime();
        InterceptorRunner runner = InterceptorRunner.create();
        JSONObject interceptResult = runner.runInterceptors(mNativeCallContext, result);
        // When a delay is requested, both delivery and the online notice wait; otherwise they run
        // at once on the calling thread.
        if (runner.needCallbackDelay()) {
            proceedJsApiCallbackDelay(new Runnable() {
                @Override
                public void run() {
                    RVLogger.d(LOG_TAG, "start execute delay for jsapi: " + mNativeCallContext.getName());
                    // The original callback gets the result before the tools manager is told about
                    // the call, in both branches.
                    proceedJsApiCallback(mNativeCallContext, interceptResult, success);
                    notifyServerJsApiCallIfNeeded(mNativeCallContext, interceptResult, runner);
                }
            }, runner.getCallbackDelayTimeInMills());
        } else {
            proceedJsApiCallback(mNativeCallContext, interceptResult, success);
            notifyServerJsApiCallIfNeeded(mNativeCallContext, interceptResult, runner);
        }
    }

    // 执行 jsapi call 延迟操作，为了模拟弱网测试
    private void proceedJsApiCallbackDelay(final Runnable task, long delayTimeInMills) {
        // The delayed task goes back to the same kind of thread that received the callback, main
        // or worker, so the original callback keeps that thread type.
        if (ExecutorUtils.isMainThread()) {
            DelayScheduler.getInstance().scheduleOnMainThread(new Runnable() {
                @Override
                public void run() {
                    RVLogger.d(LOG_TAG, "enable weak net test for on main thread");
                    task.run();
                }
            }, delayTimeInMills);
        } else {
            DelayScheduler.getInstance().scheduleOnWorkerThread(new Runnable() {
                @Override
                public void run() {
                    RVLogger.d(LOG_TAG, "enable weak net test for on worker thread");
                    task.run();
                }
            }, delayTimeInMills);
        }
    }

    private void notifyServerJsApiCallIfNeeded(NativeCallContext nativeCallContext,
                                               JSONObject result,
                                               InterceptorRunner runner) {

        // Offline mode sends nothing here; its data is kept through createPerformanceModelIfNeeded
        // instead.
        if (mIsOfflineMode) {
            return;
        }

        // A flagged JS error is reported as a worker error in place of the call details, not in
        // addition to them.
        if (runner.containsJsError()) {
            notifyServerWorkerError(nativeCallContext);
            return;
        }
        // Calls the security manager rejects are delivered but never reported to the IDE.
        if (!RVToolsJsApiSecurityManager.getInstance().canNotifyIde(nativeCallContext)) {
            return;
        }

        String jsApiName = nativeCallContext.getName();
        RVToolsManager rvToolsManager = RVProxy.get(RVToolsManager.class);
        // The page is read at notify time, which after a delay can differ from mPagePath captured
        // at construction.
        String page = rvToolsManager.getCurrentPageUrl();
        // Both the call parameters and the result pass through removePrivateHeadersIfNeeded for
        // this JSAPI name before they go into the message.
        JSONObject params = RVToolsJsApiSecurityManager.getInstance()
                .removePrivateHeadersIfNeeded(jsApiName, nativeCallContext.getParams());
        JSONObject resultData = RVToolsJsApiSecurityManager.getInstance()
                .removePrivateHeadersIfNeeded(jsApiName, result);
        // build jsapi调用详情
        JSONObject jsApiCallInfo = new JSONObject();
        jsApiCallInfo.put("pageUrl", page);
        jsApiCallInfo.put("jsApiName", jsApiName);
        jsApiCallInfo.put("callParams", params);
        jsApiCallInfo.put("callResult", resultData);
        jsApiCallInfo.put("callMode", nativeCallContext.getCallMode());
        jsApiCallInfo.put("costTime", mCallbackTime - mStartCallTime);
        jsApiCallInfo.put("startCallTimestamp", mStartCallTimestamp);

        // These flags are added only when true; when absent, the receiver sees no mock and no
        // delay.
        if (runner.needMockResult()) {
            jsApiCallInfo.put("hitJsApiMock", true);
        }

        if (runner.needCallbackDelay()) {
            jsApiCallInfo.put("isDelayExecute", true);
        }

        ToolsMessage toolsMessage = ToolsMessage.create(MessageType.JSAPI_CALL, jsApiCallInfo);
        rvToolsManager.dispatchOperationMessage(toolsMessage);
    }

    private void proceedJsApiCallback(NativeCallContext nativeCallContext,
                                      JSONObject result,
                                      boolean success) {
        createPerformanceModelIfNeeded(nativeCallContext, result);
        this.mDelegateCallback.onCallback(result, success);
    }

    private void createPerformanceModelIfNeeded(NativeCallContext nativeCallContext,
                                                JSONObject result) {
        // Only offline mode records models, and only for calls the security manager counts as user
        // calls.
        if (mIsOfflineMode && RVToolsJsApiSecurityManager.getInstance().isUserJsApiCall(nativeCallContext)) {
            // The callback time is wall-clock now, taken after any delay, so the model's cost
            // includes the simulated delay, unlike the online costTime.
            JsApiPerformanceModel model = new JsApiPerformanceModel.Builder().appId(mAppId)
                    .callId(nativeCallContext.getId())
                    .jsApiName(nativeCallContext.getName())
                    .page(mPagePath)
                    .startCallTime(mStartCallTimestamp)
                    .callMode(nativeCallContext.getCallMode())
                    .callbackTime(System.currentTimeMillis())
                    .callParam(nativeCallContext.getParams())
                    .callResult(result)
                    .build();
            // Stored under the page captured at construction and the call id, so a repeated call
            // id on that page replaces the earlier model.
            RVToolsJsApiMonitor.getInstance().monitorJsApiPerformance(mPagePath, model);
            RVLogger.d(LOG_TAG, model.toString());
        }
    }

    private void notifyServerWorkerError(NativeCallContext nativeCallContext) {
        JSONObject jsErrorDetail = RVToolsJsErrorInterceptor.formatJsError(nativeCallContext);
        RVToolsManager rvToolsManager = RVProxy.get(RVToolsManager.class);
        Node node = nativeCallContext.getNode();
        // The page name comes from the call's node when it is a Page; an empty name falls back to
        // the manager's current page.
        String pageName = "";
        if (node instanceof Page) {
            pageName = ToolsConfigUtils.getPageName((Page) node);
        }
        if (TextUtils.isEmpty(pageName)) {
            pageName = ToolsConfigUtils.getPageName(rvToolsManager.getCurrentPage());
        }

        JSONObject jsErrorInfo = new JSONObject();
        jsErrorInfo.put("page", pageName);
        jsErrorInfo.put("jsErrorDetail", jsErrorDetail);
        ToolsMessage toolsMessage = ToolsMessage.create(MessageType.WORKER_ERROR, jsErrorInfo);
        RVLogger.d(LOG_TAG, "js error info: " + toolsMessage.getContent());
        rvToolsManager.dispatchOperationMessage(toolsMessage);
    }
}
