// Stand-in for com.alibaba.ariver.commonability.map.sdk.api.model.IGroundOverlayOptions of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKNode;

public interface IGroundOverlayOptions<T> extends IMapSDKNode<T> {
    IGroundOverlayOptions<T> anchor(float u, float v);

    IGroundOverlayOptions<T> bearing(float bearing);

    IGroundOverlayOptions<T> image(IBitmapDescriptor image);

    IGroundOverlayOptions<T> positionFromBounds(ILatLngBounds bounds);

    IGroundOverlayOptions<T> transparency(float transparency);

    IGroundOverlayOptions<T> visible(boolean visible);

    IGroundOverlayOptions<T> zIndex(float zIndex);
}
