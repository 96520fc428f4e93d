// Stand-in for com.mpaas.core.MP of the mPaaS framework, which no registry serves.
package com.mpaas.core;

import android.app.Application;
import android.os.Bundle;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.quinoxless.QuinoxlessFramework;
import com.mpaas.core.impl.MPInit;

/**
 * The framework's start: keeps the parameters, starts the framework, runs the host's callback, then
 * starts the mini-program component's init service (what the component's registration names).
 */
public final class MP {
    static final String MRIVER_INIT_SERVICE = "com.mpaas.mriver.api.init.MriverInitServiceImpl";

    private MP() {
    }

    public static boolean hasInit() {
        return MPInit.getInstance().hasInit();
    }

    public static void init(Application application, MPInitParam param) {
        MPInit.setMPInitParam(param);
        QuinoxlessFramework.setup(application);
        QuinoxlessFramework.init();
        LauncherApplicationAgent.getInstance().getMicroApplicationContext().attach(application);
        if (param != null && param.getCallback() != null) {
            param.getCallback().onInit();
        }
        try {
            Object service = Class.forName(MRIVER_INIT_SERVICE).newInstance();
            service.getClass().getMethod("create", Bundle.class).invoke(service, new Bundle());
        } catch (ClassNotFoundException e) {
            // the component is not in this build
        } catch (Exception e) {
            throw new IllegalStateException("mriver init service failed", e);
        }
    }
}
