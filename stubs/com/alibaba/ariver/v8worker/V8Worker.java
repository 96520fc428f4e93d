// Stand-in for com.alibaba.ariver.v8worker.V8Worker of the mini-program engine's V8 worker (Ariver), which no registry serves.
package com.alibaba.ariver.v8worker;

import com.alibaba.jsi.standard.JSContext;

/**
 * The mini program's logic worker on a V8 context: its main script (the worker id), the appx
 * framework script and the contexts scripts run in. No V8 runs here; scripts go to the JSContext.
 */
public class V8Worker {
    public boolean mAppxLoaded;
    public long mAppxWorkerJsCost;

    private final String mWorkerId;
    private final String mAppxWorkerJsUrl;
    private final JSContext mAppxJSContext = new JSContext("appx");
    private final JsApiHandler mJsApiHandler = new JsApiHandler();
    private final Object mPauseLock = new Object();
    private boolean mAppPaused;
    private volatile boolean mReleased;

    public V8Worker(String workerId, String appxWorkerJsUrl) {
        mWorkerId = workerId;
        mAppxWorkerJsUrl = appxWorkerJsUrl;
    }

    public String getWorkerId() {
        return mWorkerId;
    }

    public String getAppxWorkerJsUrl() {
        return mAppxWorkerJsUrl;
    }

    public boolean isAppxLoaded() {
        return mAppxLoaded;
    }

    public JSContext getAppxJSContext() {
        return mAppxJSContext;
    }

    public JsApiHandler getJsApiHandler() {
        return mJsApiHandler;
    }

    public void executeScript(String script, String url, JSContext context) {
        (context != null ? context : mAppxJSContext).executeJS(script, url);
    }

    public void setAppPaused(boolean paused) {
        synchronized (mPauseLock) {
            mAppPaused = paused;
            mPauseLock.notifyAll();
        }
    }

    /** Blocks the calling (worker) thread while the app is in the background. */
    public void waitIfAppPaused() {
        synchronized (mPauseLock) {
            while (mAppPaused && !mReleased) {
                try {
                    mPauseLock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    public boolean isReleased() {
        return mReleased;
    }

    public void release() {
        synchronized (mPauseLock) {
            mReleased = true;
            mPauseLock.notifyAll();
        }
    }
}
