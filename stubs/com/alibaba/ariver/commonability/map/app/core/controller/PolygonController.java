// Stand-in for com.alibaba.ariver.commonability.map.app.core.controller.PolygonController of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.app.core.controller;

import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVCameraPosition;

/** The page's polygons; this host draws none that follow the camera. */
public class PolygonController extends H5MapController {
    public PolygonController(H5MapContainer mapContainer) {
        super(mapContainer);
    }

    public void onCameraChanging(RVCameraPosition cameraPosition) {
    }

    public void onCameraChanged(RVCameraPosition cameraPosition, boolean finished) {
    }
}
