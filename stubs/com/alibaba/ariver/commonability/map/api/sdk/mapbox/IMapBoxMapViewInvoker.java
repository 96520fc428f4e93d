// Stand-in for com.alibaba.ariver.commonability.map.api.sdk.mapbox.IMapBoxMapViewInvoker of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.api.sdk.mapbox;

import com.alibaba.ariver.commonability.map.sdk.api.IMapView;

public interface IMapBoxMapViewInvoker {
    void loadWorldVectorMap(IMapView mapView, boolean enable);
}
