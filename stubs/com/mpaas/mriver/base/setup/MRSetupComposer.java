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
    private String mLanguage;
    private String mProductName;
    /** The container's manifest, applied to the engine at init. */
    static final String MANIFEST = "com.mpaas.mriver.integration.MriverManifest";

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
            applyManifest();
            initialized = true;
        } finally {
            isInitializing = false;
        }
    }

    private static void applyManifest() {
        try {
            com.alibaba.ariver.integration.RVInitializer.init(
                    (com.alibaba.ariver.integration.RVManifest) Class.forName(MANIFEST).newInstance());
        } catch (ReflectiveOperationException e) {
            RVLogger.e("MRSetupComposer", "no manifest " + MANIFEST, e);
        }
    }

    public MRSetupComposer setLanguage(String language) {
        mLanguage = language;
        return this;
    }

    /** The language the host set (null: the device's). */
    public String getLanguage() {
        return mLanguage;
    }

    public MRSetupComposer setProductName(String productName) {
        mProductName = productName;
        return this;
    }

    /** The host product's name (null when the host set none). */
    public String getProductName() {
        return mProductName;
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
