// Stand-in for com.mpaas.mriver.engine.cube.adaptor.EventHandlerAdapter of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.engine.cube.adaptor;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

/** Hears the Cube engine's events: they are logged. */
public class EventHandlerAdapter {
    public void onEvent(String appInstanceId, String event, Object data) {
        RVLogger.d("NebulaX.AriverEngine:EventHandlerAdapter", event + " of " + appInstanceId);
    }
}
