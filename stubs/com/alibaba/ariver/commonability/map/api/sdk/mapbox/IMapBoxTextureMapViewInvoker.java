// Stand-in for com.alibaba.ariver.commonability.map.api.sdk.mapbox.IMapBoxTextureMapViewInvoker of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.api.sdk.mapbox;

import com.alibaba.ariver.commonability.map.sdk.api.ITextureMapView;

public interface IMapBoxTextureMapViewInvoker {
    void loadWorldVectorMap(ITextureMapView mapView, boolean enable);
}
