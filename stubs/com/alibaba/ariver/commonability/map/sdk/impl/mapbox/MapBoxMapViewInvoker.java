// Stand-in for com.alibaba.ariver.commonability.map.sdk.impl.mapbox.MapBoxMapViewInvoker of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.impl.mapbox;

import com.alibaba.ariver.commonability.map.api.sdk.mapbox.IMapBoxMapViewInvoker;
import com.alibaba.ariver.commonability.map.sdk.api.IMapView;

/** Turns the world vector map on or off; only the AMap 3D SDK has one. */
public class MapBoxMapViewInvoker implements IMapBoxMapViewInvoker {
    @Override
    public void loadWorldVectorMap(IMapView target, boolean enable) {
        if (target != null && target.is3dMapSdk() && target.getSDKNode() instanceof com.amap.api.maps.MapView) {
            ((com.amap.api.maps.MapView) target.getSDKNode()).loadWorldVectorMap(enable);
        }
    }
}
