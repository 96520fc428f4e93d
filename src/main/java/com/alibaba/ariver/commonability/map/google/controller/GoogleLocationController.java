/*
 * Location controller for the Google map. After the base class opens location, it sets the map's
 * location type and registers itself as the my-location button listener. A button click then
 * animates the camera to the last stored location at the default zoom.
 */
package com.alibaba.ariver.commonability.map.google.controller;

import com.alibaba.ariver.commonability.map.app.core.controller.AMapLocationController;
import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.commonability.map.sdk.api.RVAMap;
import com.alibaba.ariver.commonability.map.sdk.api.RVCameraUpdateFactory;
import com.alibaba.ariver.commonability.map.sdk.api.RVTextureMapView;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVLatLng;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

public class GoogleLocationController extends AMapLocationController implements RVAMap.OnMyLocationButtonClickListener{

    public GoogleLocationController(H5MapContainer mapContainer) {
        super(mapContainer);
    }

    @Override
    protected void openLocation() {
        super.openLocation();
        RVAMap amap = mMapContainer.getMap();
        if (amap == null) {
            return;
        }
        amap.setMyLocationType(RVAMap.LOCATION_TYPE_LOCATE(amap));
        // Registering this controller sends button clicks to onMyLocationButtonClick below.
        amap.setOnMyLocationButtonClickListener(this);
    }

    @Override
    public boolean onMyLocationButtonClick() {
        RVLogger.d("GoogleEmbedMapView", "onMyLocationButtonClick...");
        moveToLocation();
        // Returning false leaves the click unconsumed, so under the listener contract the map may
        // still run its own default handling besides this camera move.
        return false;
    }

    private void moveToLocation() {
        final RVTextureMapView mapView = mMapContainer.getMapView();
        // Skips the move when location display is off, no fix has arrived yet, or the view or its
        // map is gone.
        if (!mShowLocation || mLocation == null || mapView == null || mapView.getMap() == null) {
            return;
        }
        mapView.getMap().animateCamera(RVCameraUpdateFactory.newLatLngZoom(new RVLatLng(mapView, mLocation.getLatitude(), mLocation.getLongitude()), H5MapContainer.SCALE_DEFAULT));
        RVLogger.d("GoogleEmbedMapView", "moveToLocation " + mLocation.getLatitude() + " " + mLocation.getLongitude());
    }
}
