// Stand-in for com.mpaas.core.impl.MPInit of the mPaaS SDK, which no registry serves: whether the
// framework has been started in this process (QuinoxlessFramework.init()).
package com.mpaas.core.impl;

public final class MPInit {
    private static final MPInit INSTANCE = new MPInit();
    private volatile boolean init;

    public static MPInit getInstance() {
        return INSTANCE;
    }

    public boolean hasInit() {
        return init;
    }

    public void markInit() {
        init = true;
    }
}
