// Stand-in for com.mpaas.core.impl.MPInit of the mPaaS framework, which no registry serves.
package com.mpaas.core.impl;

import com.mpaas.core.MPInitParam;

/** Whether the framework has been started in this process, and with which parameters. */
public final class MPInit {
    private static final MPInit INSTANCE = new MPInit();
    private static volatile MPInitParam sInitParam;
    private volatile boolean init;

    public static MPInit getInstance() {
        return INSTANCE;
    }

    public static MPInitParam getMPInitParam() {
        return sInitParam;
    }

    public static void setMPInitParam(MPInitParam param) {
        sInitParam = param;
    }

    public boolean hasInit() {
        return init;
    }

    public void markInit() {
        init = true;
    }
}
