// Stand-in for com.alibaba.ariver.commonability.map.sdk.impl.mapbox.MapBoxMapsInitializerInvoker of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.impl.mapbox;

import com.alibaba.ariver.commonability.map.api.sdk.mapbox.IMapBoxMapsInitializerInvoker;
import com.alibaba.ariver.commonability.map.sdk.api.IMapsInitializer;

/** Turns the world vector map on or off; only the AMap 3D SDK has one. */
public class MapBoxMapsInitializerInvoker implements IMapBoxMapsInitializerInvoker {
    @Override
    public void loadWorldVectorMap(IMapsInitializer target, boolean enable) {
        if (target != null && target.is3dMapSdk()) {
            com.amap.api.maps.MapsInitializer.loadWorldVectorMap(enable);
        }
    }
}
