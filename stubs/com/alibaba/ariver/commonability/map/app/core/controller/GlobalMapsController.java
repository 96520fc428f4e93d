// Stand-in for com.alibaba.ariver.commonability.map.app.core.controller.GlobalMapsController of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.app.core.controller;

import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVCameraPosition;

/** Switches to the world map outside China; this host shows one map, so a move changes nothing. */
public class GlobalMapsController extends H5MapController {
    public GlobalMapsController(H5MapContainer mapContainer) {
        super(mapContainer);
    }

    public void onCameraChangeFinish(RVCameraPosition cameraPosition) {
    }
}
