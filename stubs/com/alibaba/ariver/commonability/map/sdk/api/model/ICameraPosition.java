// Stand-in for com.alibaba.ariver.commonability.map.sdk.api.model.ICameraPosition of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKNode;

public interface ICameraPosition<T> extends IMapSDKNode<T> {
    ILatLng target();

    float zoom();

    float tilt();

    float bearing();

    boolean isAbroad();
}
