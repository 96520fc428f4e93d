// Stand-in for com.alibaba.ariver.commonability.map.sdk.impl.mapbox.MapBoxTextureMapViewInvoker of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.impl.mapbox;

import com.alibaba.ariver.commonability.map.api.sdk.mapbox.IMapBoxTextureMapViewInvoker;
import com.alibaba.ariver.commonability.map.sdk.api.ITextureMapView;

/** Turns the world vector map on or off; only the AMap 3D SDK has one. */
public class MapBoxTextureMapViewInvoker implements IMapBoxTextureMapViewInvoker {
    @Override
    public void loadWorldVectorMap(ITextureMapView target, boolean enable) {
        if (target != null && target.is3dMapSdk() && target.getSDKNode() instanceof com.amap.api.maps.TextureMapView) {
            ((com.amap.api.maps.TextureMapView) target.getSDKNode()).loadWorldVectorMap(enable);
        }
    }
}
