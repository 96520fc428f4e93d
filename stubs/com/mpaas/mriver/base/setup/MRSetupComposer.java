// Stand-in for com.mpaas.mriver.base.setup.MRSetupComposer of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.base.setup;

import android.app.Application;

import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

/** Sets the container up: the application it runs in, logging, then the engine's start. */
public final class MRSetupComposer {
    public static volatile boolean initialized;
    public static volatile boolean isInitializing;
    private static final MRSetupComposer CURRENT = new MRSetupComposer();
    private Application mApplication;
    private boolean mLogging;

    private MRSetupComposer() {
    }

    public static MRSetupComposer current() {
        return CURRENT;
    }

    public MRSetupComposer setApplication(android.content.Context application) {
        mApplication = (Application) application.getApplicationContext();
        return this;
    }

    public MRSetupComposer enableLogging(boolean enable) {
        mLogging = enable;
        return this;
    }

    public synchronized void init() {
        if (initialized) {
            return;
        }
        if (mApplication == null) {
            throw new IllegalStateException("setApplication first");
        }
        isInitializing = true;
        try {
            ProcessUtils.setContext(mApplication);
            com.alipay.mobile.framework.LauncherApplicationAgent.getInstance().getMicroApplicationContext().attach(mApplication);
            if (mLogging) {
                RVLogger.d("MRSetupComposer", "init");
            }
            initialized = true;
        } finally {
            isInitializing = false;
        }
    }

    /** The application the container was set up with (null before setApplication). */
    public Application getApplicationContext() {
        return mApplication;
    }

    /** The activity on top of the app (null before any is shown). */
    public android.app.Activity getTopActivity() {
        return com.alipay.mobile.framework.LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopActivity().get();
    }
}
