// Stand-in for com.alibaba.ariver.commonability.map.sdk.impl.web.RVWebMapsInitializer of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.impl.web;

import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mobile.map.web.MapsInitializer;

/** Readies the web map SDK once before the first web map view. */
public final class RVWebMapsInitializer {
    private static volatile boolean sDone;

    private RVWebMapsInitializer() {
    }

    public static synchronized void doMapsInitialize() {
        if (sDone) {
            return;
        }
        try {
            MapsInitializer.initialize(ProcessUtils.getContext());
            sDone = true;
        } catch (Throwable t) {
            RVLogger.e("RVWebMapsInitializer", t);
        }
    }
}
