// Stand-in for com.alibaba.ariver.commonability.map.sdk.api.IAMapUtils of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.api;

import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;

public interface IAMapUtils<T> extends IMapSDKNode<T> {
    float calculateLineDistance(ILatLng from, ILatLng to);
}
