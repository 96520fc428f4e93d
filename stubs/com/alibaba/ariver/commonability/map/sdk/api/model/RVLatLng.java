// Stand-in for com.alibaba.ariver.commonability.map.sdk.api.model.RVLatLng of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.api.sdk.MapSDKManager;
import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKFactory;
import com.alibaba.ariver.commonability.map.sdk.api.RVMapSDKNode;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;

/** A coordinate of the SDK its owner belongs to. */
public class RVLatLng extends RVMapSDKNode<ILatLng> {
    public RVLatLng(ILatLng node) {
        super(node);
    }

    public RVLatLng(MapSDKContext owner, double latitude, double longitude) {
        super(owner);
        IMapSDKFactory factory = MapSDKManager.INSTANCE.getFactoryByContext(owner);
        mSDKNode = factory != null ? factory.newLatLng(latitude, longitude) : null;
    }

    public double getLatitude() {
        return mSDKNode != null ? mSDKNode.latitude() : 0;
    }

    public double getLongitude() {
        return mSDKNode != null ? mSDKNode.longitude() : 0;
    }

    @Override
    public String toString() {
        return "RVLatLng(" + getLatitude() + "," + getLongitude() + ")";
    }
}
