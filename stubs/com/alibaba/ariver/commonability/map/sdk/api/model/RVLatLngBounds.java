// Stand-in for com.alibaba.ariver.commonability.map.sdk.api.model.RVLatLngBounds of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.api.sdk.MapSDKManager;
import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKFactory;
import com.alibaba.ariver.commonability.map.sdk.api.RVMapSDKNode;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;

public class RVLatLngBounds extends RVMapSDKNode<ILatLngBounds> {
    public RVLatLngBounds(ILatLngBounds node) {
        super(node);
    }

    public RVLatLng getNortheast() {
        ILatLng latLng = mSDKNode != null ? mSDKNode.northeast() : null;
        return latLng != null ? new RVLatLng(latLng) : null;
    }

    public RVLatLng getSouthwest() {
        ILatLng latLng = mSDKNode != null ? mSDKNode.southwest() : null;
        return latLng != null ? new RVLatLng(latLng) : null;
    }

    /** Collects points; the bounds span them all. */
    public static class Builder extends RVMapSDKNode<ILatLngBounds.IBuilder> {
        public Builder(MapSDKContext owner) {
            super(owner);
            IMapSDKFactory factory = MapSDKManager.INSTANCE.getFactoryByContext(owner);
            mSDKNode = factory != null ? factory.newLatLngBoundsBuilder() : null;
        }

        public Builder include(RVLatLng latLng) {
            if (mSDKNode != null && latLng != null) {
                mSDKNode.include(latLng.getSDKNode());
            }
            return this;
        }

        public RVLatLngBounds build() {
            ILatLngBounds bounds = mSDKNode != null ? mSDKNode.build() : null;
            return bounds != null ? new RVLatLngBounds(bounds) : null;
        }
    }
}
