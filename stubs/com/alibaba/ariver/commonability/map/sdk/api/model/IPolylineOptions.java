// Stand-in for com.alibaba.ariver.commonability.map.sdk.api.model.IPolylineOptions of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKNode;

import java.util.List;

public interface IPolylineOptions<T> extends IMapSDKNode<T> {
    IPolylineOptions<T> add(ILatLng point);

    IPolylineOptions<T> addAll(List<ILatLng> points);

    IPolylineOptions<T> color(int color);

    IPolylineOptions<T> colorValues(List<Integer> colors);

    IPolylineOptions<T> setCustomTexture(IBitmapDescriptor texture);

    IPolylineOptions<T> setDottedLine(boolean dotted);

    IPolylineOptions<T> width(float width);

    IPolylineOptions<T> zIndex(float zIndex);
}
