// Stand-in for com.alibaba.ariver.commonability.map.app.core.controller.ReportController of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.app.core.controller;

import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

/** The map component's reports; this host has no report channel, so they go to the log. */
public class ReportController extends H5MapController {
    private static final String TAG = "RVEmbedMapView";

    public ReportController(H5MapContainer mapContainer) {
        super(mapContainer);
    }

    public void reportException(String where, String message) {
        RVLogger.w(TAG, "report exception at " + where + ": " + message);
    }

    public void reportLocation(boolean success) {
        RVLogger.d(TAG, "report location: " + success);
    }

    public void reportLocationTime(long costMillis) {
        RVLogger.d(TAG, "report location time: " + costMillis);
    }

    public void reportDebugToolsClick(String action) {
        RVLogger.d(TAG, "report debug tools click: " + action);
    }
}
