// Stand-in for com.alibaba.ariver.commonability.map.app.core.controller.MarkerController of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.app.core.controller;

import com.alibaba.ariver.commonability.map.app.core.H5MapMarker;
import com.alibaba.ariver.commonability.map.app.data.Marker;
import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVCameraPosition;

/** Applies a marker's page data to its map marker; screen-fixed markers are not drawn by this host. */
public class MarkerController extends H5MapController {
    public MarkerController(H5MapContainer mapContainer) {
        super(mapContainer);
    }

    public void updateMarker(H5MapMarker h5MapMarker) {
        if (h5MapMarker == null || h5MapMarker.rvMarker == null || h5MapMarker.marker == null) {
            return;
        }
        Marker marker = h5MapMarker.marker;
        if (marker.title != null) {
            h5MapMarker.rvMarker.setTitle(marker.title);
        }
        if (marker.rotate != null) {
            h5MapMarker.rvMarker.setRotateAngle(marker.rotate);
        }
    }

    public void onCameraChanging(RVCameraPosition cameraPosition) {
    }

    public void onCameraChanged(RVCameraPosition cameraPosition, boolean finished) {
    }
}
