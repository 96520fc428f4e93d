// Stand-in for com.alibaba.ariver.commonability.map.sdk.api.model.RVPoi of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.sdk.api.RVMapSDKNode;

public class RVPoi extends RVMapSDKNode<IPoi> {
    public RVPoi(IPoi node) {
        super(node);
    }

    public RVLatLng getCoordinate() {
        ILatLng latLng = mSDKNode != null ? mSDKNode.getCoordinate() : null;
        return latLng != null ? new RVLatLng(latLng) : null;
    }

    public String getName() {
        return mSDKNode != null ? mSDKNode.getName() : null;
    }

    public String getPoiId() {
        return mSDKNode != null ? mSDKNode.getPoiId() : null;
    }
}
