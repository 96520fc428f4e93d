// Stand-in for com.alibaba.ariver.commonability.map.sdk.api.model.IPolygonOptions of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKNode;

public interface IPolygonOptions<T> extends IMapSDKNode<T> {
    IPolygonOptions<T> add(ILatLng latLng);

    IPolygonOptions<T> fillColor(int color);

    IPolygonOptions<T> strokeColor(int color);

    IPolygonOptions<T> strokeWidth(float width);
}
