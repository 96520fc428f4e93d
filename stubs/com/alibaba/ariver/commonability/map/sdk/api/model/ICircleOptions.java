// Stand-in for com.alibaba.ariver.commonability.map.sdk.api.model.ICircleOptions of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKNode;

public interface ICircleOptions<T> extends IMapSDKNode<T> {
    ICircleOptions<T> center(ILatLng latLng);

    ICircleOptions<T> radius(double radius);

    ICircleOptions<T> strokeWidth(float width);

    ICircleOptions<T> strokeColor(int color);

    ICircleOptions<T> fillColor(int color);
}
