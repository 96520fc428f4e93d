// Stand-in for com.alipay.mobile.framework.LauncherApplicationAgent of the mPaaS framework, which no registry serves.
package com.alipay.mobile.framework;

/** The mPaaS framework's agent: the application and its activity on top. */
public final class LauncherApplicationAgent {
    private static final LauncherApplicationAgent INSTANCE = new LauncherApplicationAgent();
    private final MicroApplicationContext mContext = new MicroApplicationContext();

    public static LauncherApplicationAgent getInstance() {
        return INSTANCE;
    }

    public MicroApplicationContext getMicroApplicationContext() {
        return mContext;
    }

    /** The application's shared preferences of that name. */
    public android.content.SharedPreferences getSharedPreferences(String name, int mode) {
        return com.alibaba.ariver.kernel.common.utils.ProcessUtils.getContext().getSharedPreferences(name, mode);
    }

    /** The application the framework runs in. */
    public android.app.Application getApplicationContext() {
        return getMicroApplicationContext().getApplicationContext();
    }

    /** The application's base context. */
    public android.content.Context getBaseContext() {
        android.app.Application app = getApplicationContext();
        return app == null ? null : app.getBaseContext();
    }
}
