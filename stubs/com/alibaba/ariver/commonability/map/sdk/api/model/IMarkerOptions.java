// Stand-in for com.alibaba.ariver.commonability.map.sdk.api.model.IMarkerOptions of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKNode;

public interface IMarkerOptions<T> extends IMapSDKNode<T> {
    IMarkerOptions<T> anchor(float u, float v);

    IMarkerOptions<T> position(ILatLng position);

    IMarkerOptions<T> icon(IBitmapDescriptor icon);

    IMarkerOptions<T> draggable(boolean draggable);

    IMarkerOptions<T> zIndex(float zIndex);

    IMarkerOptions<T> title(String title);

    IMarkerOptions<T> snippet(String snippet);

    IMarkerOptions<T> visible(boolean visible);

    IMarkerOptions<T> setFlat(boolean flat);
}
