// Stand-in for com.alibaba.ariver.commonability.map.sdk.api.model.IPolygon of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKNode;

import java.util.List;

public interface IPolygon<T> extends IMapSDKNode<T> {
    void setPoints(List<ILatLng> points);

    void setFillColor(int color);

    void setStrokeColor(int color);

    void setStrokeWidth(float width);

    void setZIndex(float zIndex);

    void setVisible(boolean visible);

    boolean isVisible();

    void remove();
}
