// Stand-in for com.alibaba.ariver.commonability.map.app.core.controller.DebugLogger of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.app.core.controller;

import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

/** The map component's messages for a developer (the engine's log; the debug panel is off here). */
public class DebugLogger extends H5MapController {
    public DebugLogger(H5MapContainer mapContainer) {
        super(mapContainer);
    }

    public void d(String tag, String message) {
        RVLogger.d("RVEmbedMapView", tag + ": " + message);
    }

    public void w(String tag, String message) {
        RVLogger.w("RVEmbedMapView", tag + ": " + message);
    }

    public void e(String tag, String message) {
        RVLogger.e("RVEmbedMapView", tag + ": " + message);
    }
}
