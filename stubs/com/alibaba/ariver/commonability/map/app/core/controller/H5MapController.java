// Stand-in for com.alibaba.ariver.commonability.map.app.core.controller.H5MapController of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.app.core.controller;

import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;

/** One part of a map component's work, with the component it belongs to. */
public class H5MapController {
    protected final H5MapContainer mMapContainer;

    public H5MapController(H5MapContainer mapContainer) {
        mMapContainer = mapContainer;
    }

    public H5MapContainer getMapContainer() {
        return mMapContainer;
    }
}
