// Stand-in for com.alipay.mobile.framework.quinoxless.QuinoxlessFramework of the mPaaS SDK, which no
// registry serves: the container framework's start in a process. setup() keeps the application, init()
// marks the framework started (MPInit.hasInit() then answers true); no container runs behind it.
package com.alipay.mobile.framework.quinoxless;

import android.app.Application;

import com.mpaas.core.impl.MPInit;

public final class QuinoxlessFramework {
    private static Application application;

    private QuinoxlessFramework() {
    }

    public static void setup(Application app) {
        application = app;
    }

    public static void init() {
        if (application == null) {
            throw new IllegalStateException("QuinoxlessFramework.setup(application) first");
        }
        MPInit.getInstance().markInit();
    }
}
