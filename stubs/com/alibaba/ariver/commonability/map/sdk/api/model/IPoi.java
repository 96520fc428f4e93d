// Stand-in for com.alibaba.ariver.commonability.map.sdk.api.model.IPoi of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKNode;

public interface IPoi<T> extends IMapSDKNode<T> {
    ILatLng getCoordinate();

    String getName();

    String getPoiId();

    int describeContents();
}
