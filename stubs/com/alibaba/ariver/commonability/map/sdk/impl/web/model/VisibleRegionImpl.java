// Stand-in for com.alibaba.ariver.commonability.map.sdk.impl.web.model.VisibleRegionImpl of the mini-program engine's map layer (Ariver common abilities), which no registry serves: the web map SDK's object behind the map interface.
package com.alibaba.ariver.commonability.map.sdk.impl.web.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLngBounds;
import com.alibaba.ariver.commonability.map.sdk.api.model.IVisibleRegion;
import com.alibaba.ariver.commonability.map.sdk.impl.web.WebMapSDKNode;
import com.alipay.mobile.map.web.model.VisibleRegion;

/**
 * Wraps a WebMap 3D Maps VisibleRegion for the map SDK interface.
 */
public class VisibleRegionImpl extends WebMapSDKNode<VisibleRegion> implements IVisibleRegion<VisibleRegion> {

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
