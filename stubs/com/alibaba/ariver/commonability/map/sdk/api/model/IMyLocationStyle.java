// Stand-in for com.alibaba.ariver.commonability.map.sdk.api.model.IMyLocationStyle of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKNode;

public interface IMyLocationStyle<T> extends IMapSDKNode<T> {
    int LOCATION_TYPE_SHOW();

    int LOCATION_TYPE_LOCATE();

    int LOCATION_TYPE_FOLLOW();

    int LOCATION_TYPE_MAP_ROTATE();

    int LOCATION_TYPE_LOCATION_ROTATE();

    int LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER();

    int LOCATION_TYPE_FOLLOW_NO_CENTER();

    int LOCATION_TYPE_MAP_ROTATE_NO_CENTER();

    void myLocationIcon(IBitmapDescriptor icon);

    void strokeColor(int color);

    void strokeWidth(float width);

    void radiusFillColor(int color);

    void myLocationType(int type);
}
