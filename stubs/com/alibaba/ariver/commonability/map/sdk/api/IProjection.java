// Stand-in for com.alibaba.ariver.commonability.map.sdk.api.IProjection of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.api;

import android.graphics.Point;

import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.IVisibleRegion;

public interface IProjection<T> extends IMapSDKNode<T> {
    ILatLng fromScreenLocation(Point point);

    Point toScreenLocation(ILatLng latLng);

    IVisibleRegion getVisibleRegion();
}
