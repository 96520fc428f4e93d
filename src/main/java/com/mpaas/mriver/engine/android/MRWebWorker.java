/*
 * Adapts a WebWorker to the engine's BaseWorkerImpl by holding an inner subclass, forwarding
 * lifecycle calls and messages to it, and passing replies back through sendPushCallBack under a
 * millisecond-timestamp message id. The worker is marked ready when the inner worker reports
 * ready. Bridge-ready handling first waits up to 3 seconds on the shared init latch, then injects
 * the app's startup parameters, records the worker's appx version for tracking and in the app's
 * values, and only then runs the base bridge-ready logic.
 */
package com.mpaas.mriver.engine.android;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.SendToWorkerCallback;
import com.alibaba.ariver.engine.common.worker.BaseWorkerImpl;
import com.alibaba.ariver.kernel.api.track.EventTrackStore;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class MRWebWorker extends BaseWorkerImpl {

    private static final String TAG = "AriverEngine:MRWebWorker";
    /**
     * Taken at construction; the cost logs measure elapsed time from here.
     */
    private long mStartCreateTime = SystemClock.elapsedRealtime();

    private WebWorker mWorker;
    private Handler mHandler;
    /**
     * Supplied by the caller and awaited before bridge-ready processing continues, so startup
     * parameters are injected only after the caller's setup is done or 3 seconds have passed.
     */
    private CountDownLatch mInitLock;

    public MRWebWorker(App app, String workerId, CountDownLatch initLock) {
        mInitLock = initLock;
        mWorker = new WebWorkerEx(app);
        mHandler = new Handler(Looper.getMainLooper());
        mWorker.setAppId(app.getAppId());
        mWorker.setWorkerId(workerId);
        mWorker.registerWorkerReadyListener(new H5Worker.WorkerReadyListener() {
            @Override
            public void onWorkerReady() {
                setWorkerReady();
                RVLogger.d(TAG, "WebWorker create->workerReady cost: " + (SystemClock.elapsedRealtime() - mStartCreateTime));
            }
        });
        RVLogger.d(TAG, "WebWorker create->renderReady cost: " + (SystemClock.elapsedRealtime() - mStartCreateTime));
    }

    @Override
    public void tryToInjectStartupParamsAndPushWorker() {
        if (mWorker != null) {
            mWorker.tryToInjectStartupParamsAndPushWorker();
        }
    }

    @Override
    public void setRenderReady() {
        super.setRenderReady();
        // Both this wrapper and the inner worker track render readiness, so they are updated
        // together.
        mWorker.setRenderReady();
    }

    @Override
    public void destroy() {
        if (mWorker != null) {
            mWorker.destroy();
            // Cleared so that later sends see null, log a warning and return instead of touching a
            // destroyed worker.
            mWorker = null;
        }
        super.destroy();
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public void postMessage(String message, SendToWorkerCallback callback) {
        // The id is the current time in milliseconds, so two messages sent within the same
        // millisecond share an id.
        final String messageId = "" + System.currentTimeMillis();
        sendMessageToWorker(mAppId, messageId, message, callback);
    }

    @Override
    public void sendJsonToWorker(JSONObject message, final SendToWorkerCallback callBack) {

        if (mWorker == null) {
            RVLogger.w(TAG, "sendMessageToWorker but worker destroyed!");
            return;
        }

        RVLogger.d(TAG, "sendJsonToWorker");
        final String messageId = "" + System.currentTimeMillis();
        // The same timestamp id is captured for the reply, so sendPushCallBack can pair the
        // response with this request.
        mWorker.sendJsonToWorker(getAppId(), messageId, message, new H5CallBack() {

            @Override
            public void onCallBack(JSONObject data) {
                RVLogger.d(TAG, "sendJsonToWorker onCallback: " + data);
                sendPushCallBack(data, getAppId(), messageId, callBack);
            }
        });
    }

    @Override
    public Handler getWorkerHandler() {
        return mHandler;
    }

    @Override
    public void sendMessageToWorker(String appId, final String messageId, String message, final SendToWorkerCallback h5CallBack) {
        RVLogger.d(TAG, "sendMessageToWorker " + messageId + " " + message);

        if (mWorker == null) {
            RVLogger.w(TAG, "sendMessageToWorker but worker destroyed!");
            return;
        }

        mWorker.sendMessageToWorker(appId, messageId, message, new H5CallBack() {

            @Override
            public void onCallBack(JSONObject data) {
                RVLogger.d(TAG, "sendMessageToWorker onCallback: " + data);
                sendPushCallBack(data, getAppId(), messageId, h5CallBack);
            }
        });
    }

    private class WebWorkerEx extends WebWorker {

        WebWorkerEx(App app) {
            super(app);
        }

        @Override
        public void onAlipayJSBridgeReady() {
            // The latch wait below can block for up to 3 seconds, so on the main thread the work
            // is moved to the urgent executor instead.
            if (ExecutorUtils.isMainThread()) {
                ExecutorUtils.execute(ExecutorType.URGENT, new Runnable() {
                    @Override
                    public void run() {
                        superOnAlipayJSBridgeReady();
                    }
                });
            } else {
                superOnAlipayJSBridgeReady();
            }
        }

        private void superOnAlipayJSBridgeReady() {
            long start = SystemClock.elapsedRealtime();
            try {
                if (mInitLock != null) {
                    // Waits at most 3000 ms and then continues whether or not the latch reached
                    // zero; an interrupt is only logged.
                    mInitLock.await(3000, TimeUnit.MILLISECONDS);
                }
            } catch (InterruptedException e) {
                RVLogger.e(TAG, "onAlipayJSBridgeReady wait exception!", e);
            }
            RVLogger.d(TAG, "onAlipayJSBridgeReady await initLock: " + (SystemClock.elapsedRealtime() - start));

            // The worker may have been destroyed during the wait, in which case the startup
            // parameters are not injected.
            if (mWorker != null && !mWorker.isDestroyed()) {
                mWorker.setStartupParams(getApp().getStartParams());
            }

            String appxVersion = "";
            if (mWorker != null) {
                appxVersion = mWorker.getAppxVersionInWorker();
            }
            RVLogger.e(TAG, "detect appx worker version is: " + appxVersion);
            EventTrackStore eventTrackStore = getApp().getData(EventTrackStore.class, true);
            // A null version is stored as an empty string in both places, so readers always find
            // the key.
            if (appxVersion != null) {
                eventTrackStore.fullLinkAttrMap.put("appxWorkerVersion", appxVersion);
                getApp().putStringValue("appxWorkerVersion", appxVersion);
            } else {
                eventTrackStore.fullLinkAttrMap.put("appxWorkerVersion", "");
                getApp().putStringValue("appxWorkerVersion", "");
            }
            // Runs last, after startup parameters and version data are in place.
            super.onAlipayJSBridgeReady();
        }
    }
}
