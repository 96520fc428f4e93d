// Stand-in for com.alibaba.ariver.commonability.map.sdk.api.model.RVPolygonOptions of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.api.sdk.MapSDKManager;
import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKFactory;
import com.alibaba.ariver.commonability.map.sdk.api.RVMapSDKNode;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;

public class RVPolygonOptions extends RVMapSDKNode<IPolygonOptions> {
    public RVPolygonOptions(MapSDKContext owner) {
        super(owner);
        IMapSDKFactory factory = MapSDKManager.INSTANCE.getFactoryByContext(owner);
        mSDKNode = factory != null ? factory.newPolygonOptions() : null;
    }

    public RVPolygonOptions add(RVLatLng latLng) {
        if (mSDKNode != null && latLng != null) {
            mSDKNode.add(latLng.getSDKNode());
        }
        return this;
    }

    public RVPolygonOptions fillColor(int color) {
        if (mSDKNode != null) {
            mSDKNode.fillColor(color);
        }
        return this;
    }

    public RVPolygonOptions strokeColor(int color) {
        if (mSDKNode != null) {
            mSDKNode.strokeColor(color);
        }
        return this;
    }

    public RVPolygonOptions strokeWidth(float width) {
        if (mSDKNode != null) {
            mSDKNode.strokeWidth(width);
        }
        return this;
    }
}
