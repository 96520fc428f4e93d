// Stand-in for the mPaaS security SDK's environment holder (com.mpaas.security.impl.provider.env.EnvUtil), which no registry serves.
package com.mpaas.security.impl.provider.env;

import android.content.Context;

import com.alipay.mobile.framework.LauncherApplicationAgent;

/** The application context the security components work in: the framework's. */
public class EnvUtil {
    public static Context getContext() {
        return LauncherApplicationAgent.getInstance().getApplicationContext();
    }
}
