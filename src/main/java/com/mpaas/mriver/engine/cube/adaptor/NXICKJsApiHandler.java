/*
 * Forwards JavaScript API calls from the Cube engine to the Mriver bridge. Asynchronous calls get
 * their app instance id wrapped by AntCube.wrapAppId and are posted to an ordered executor taken
 * lazily from the framework's TaskScheduleService. When that service cannot be found, they run on
 * the caller's thread instead. Synchronous calls go to K's jsApi when the "kriver_jsapi" switch is
 * on and K contains the call; otherwise they go to CubeJsCallInstance.
 */
package com.mpaas.mriver.engine.cube.adaptor;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alipay.k.K;
import com.alipay.mobile.antcube.AntCube;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.OrderedExecutor;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.antfin.cube.platform.handler.ICKJsApiHandler;
import com.mpaas.mriver.engine.cube.bridge.CubeJsCallInstance;

import java.util.concurrent.Executor;

public class NXICKJsApiHandler implements ICKJsApiHandler {

    private static final String TAG = "NebulaX.AriverEngine:NXICKJsApiHandler";

    public NXICKJsApiHandler() {
    }

    /**
     * Ordered executor set once by getSingleThreadExecutor and then reused for every asynchronous
     * call.
     */
    private OrderedExecutor mOrderedExecutor;
    /**
     * Cached switch state: 0 means not read yet, 1 means enabled and -1 means disabled, so later
     * calls skip the config lookup.
     */
    private int useK = 0;

    private boolean useK() {
        if (useK == 0) {
            // The second argument is the fallback value, so K stays enabled unless the config
            // holds a value other than "Y".
            useK = TextUtils.equals(RVProxy.get(RVConfigService.class).getConfig("kriver_jsapi", "Y"), "Y") ? 1 : -1;
        }
        return useK > 0;
    }

    @Override
    public void callJsApi(final String appInstanceId, final String pageInstanceId, final JsApiContext jsApiContext) {
        final String newAppInstanceId = AntCube.wrapAppId(appInstanceId);
        try {
            // A null executor means TaskScheduleService is absent, so the call is dispatched
            // synchronously on the current thread.
            if (getSingleThreadExecutor() == null) {
                dispatchJsapi(pageInstanceId, jsApiContext, newAppInstanceId);
            } else {
                // Every asynchronous call is submitted under the same "cube_js_dispatch" name.
                getSingleThreadExecutor().submit("cube_js_dispatch", new Runnable() {
                    @Override
                    public void run() {
                        dispatchJsapi(pageInstanceId, jsApiContext, newAppInstanceId);
                    }
                });
            }
        } catch (Throwable e) {
            RVLogger.e(TAG, "callJsApi exception", e);
        }
    }

    /**
     * Catches its own errors because, when it runs on the executor thread, the try block in
     * callJsApi no longer surrounds it.
     */
    private void dispatchJsapi(String pageInstanceId, JsApiContext jsApiContext, String newAppInstanceId) {
        try {
            CubeJsCallInstance.getInstance().callJsApi(newAppInstanceId, pageInstanceId, jsApiContext);
        } catch (Throwable e) {
            RVLogger.e(TAG, "callJsApi exception on thread", e);
        }
    }

    @SuppressWarnings("unused")
    private Executor getUrgentThreadExecutor() {
        return RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.URGENT);
    }

    /**
     * Double-checked lazy initialization. A missing service returns null without caching anything,
     * so the next call looks the service up again.
     */
    private OrderedExecutor getSingleThreadExecutor() {
        if (this.mOrderedExecutor != null) {
            return this.mOrderedExecutor;
        } else {
            synchronized (this) {
                if (this.mOrderedExecutor == null) {
                    TaskScheduleService scheduleService = (TaskScheduleService) LauncherApplicationAgent.getInstance()
                            .getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName());
                    if (scheduleService == null) {
                        return null;
                    }
                    this.mOrderedExecutor = scheduleService.acquireOrderedExecutor();
                }
            }
            return this.mOrderedExecutor;
        }
    }

    @Override
    public JsApiResult callJsApiSync(String appInstanceId, String pageInstanceId, JsApiContext jsApiContext) {
        try {
            // useK() is tested first, so K's jsApi is not consulted while the switch is off.
            if (useK() && K.jsApi().contains(jsApiContext)) {
                return new JsApiResult(K.jsApi().callSync(appInstanceId, pageInstanceId, jsApiContext));
            } else {
                RVLogger.d(TAG, "call js api sycn, action=" + jsApiContext.getJsMethodName() + ",  params=" + jsApiContext.getJsParams());
                return new JsApiResult(CubeJsCallInstance.getInstance().callJsApiSync(appInstanceId, pageInstanceId, jsApiContext));
            }
        } catch (Throwable e) {
            RVLogger.e(TAG, "callJsApiSync exception", e);
            // Any failure in either path is logged and returns an empty JSON object instead of
            // propagating.
            return new JsApiResult(new JSONObject());
        }
    }
}
