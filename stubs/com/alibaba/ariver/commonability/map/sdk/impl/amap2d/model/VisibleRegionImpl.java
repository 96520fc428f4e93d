// Stand-in for com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model.VisibleRegionImpl of the mini-program engine's map layer (Ariver common abilities), which no registry serves: the AMap 2D SDK's object behind the map interface.
package com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLngBounds;
import com.alibaba.ariver.commonability.map.sdk.api.model.IVisibleRegion;
import com.alibaba.ariver.commonability.map.sdk.impl.amap2d.AMap2DSDKNode;
import com.amap.api.maps2d.model.VisibleRegion;

/**
 * Wraps a AMap 2D Maps VisibleRegion for the map SDK interface.
 */
public class VisibleRegionImpl extends AMap2DSDKNode<VisibleRegion> implements IVisibleRegion<VisibleRegion> {

    public VisibleRegionImpl(VisibleRegion sdkNode) {
        super(sdkNode);
    }

    @Override
    public ILatLngBounds latLngBounds() {
        if (mSDKNode != null && mSDKNode.latLngBounds != null) {
            return new LatLngBoundsImpl(mSDKNode.latLngBounds);
        }
        return null;
    }
}
