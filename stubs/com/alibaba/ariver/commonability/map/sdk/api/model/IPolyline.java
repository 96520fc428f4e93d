// Stand-in for com.alibaba.ariver.commonability.map.sdk.api.model.IPolyline of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKNode;

import java.util.List;

public interface IPolyline<T> extends IMapSDKNode<T> {
    List<ILatLng> getPoints();

    void setPoints(List<ILatLng> points);

    void setCustomTexture(IBitmapDescriptor texture);

    void setVisible(boolean visible);

    boolean isVisible();

    void remove();
}
