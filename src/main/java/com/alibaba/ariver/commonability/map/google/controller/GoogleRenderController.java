/*
 * Render controller that creates a texture map view configured for the Google SDK, centred on the
 * container's default coordinates and zoom. At construction it decides whether the map view may be
 * reused on restore. It asks the pooled embed map service when one is registered and otherwise
 * allows reuse.
 */
package com.alibaba.ariver.commonability.map.google.controller;

import com.alibaba.ariver.commonability.map.MapProxyPool;
import com.alibaba.ariver.commonability.map.app.core.controller.RenderController;
import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.commonability.map.google.IGoogleEmbedMapService;
import com.alibaba.ariver.commonability.map.sdk.api.RVAMapOptions;
import com.alibaba.ariver.commonability.map.sdk.api.RVTextureMapView;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVCameraPosition;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVLatLng;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;

import java.util.concurrent.atomic.AtomicBoolean;

public class GoogleRenderController extends RenderController{
    public GoogleRenderController(H5MapContainer mapContainer) {
        super(mapContainer);
        IGoogleEmbedMapService embedMapService = MapProxyPool.INSTANCE.googleEmbedMapService.get();
        if (embedMapService != null) {
            // Starts at true, so a service that leaves the flag untouched, as the default service
            // does, keeps reuse enabled.
            AtomicBoolean canReuse = new AtomicBoolean(true);
            embedMapService.checkReuseMapViewOnRestore(canReuse);
            mReuseMapViewOnRestore = canReuse.get();
        } else {
            // With no service registered, reuse on restore defaults to enabled.
            mReuseMapViewOnRestore = Boolean.TRUE;
        }
    }

    @Override
    protected RVTextureMapView requestMapView() {
        RVAMapOptions aMapOptions = new RVAMapOptions(
                MapSDKContext.MapSDK.Google);
        // The initial camera targets the default latitude and longitude at SCALE_DEFAULT, with
        // both trailing angle arguments at 0.
        aMapOptions.camera(new RVCameraPosition(new RVLatLng(aMapOptions, H5MapContainer.LATITUDE_DEFAULT, H5MapContainer.LONGITUDE_DEFAULT), H5MapContainer.SCALE_DEFAULT, 0, 0));
        return new RVTextureMapView(mMapContainer.getContext(), aMapOptions);
    }
}
