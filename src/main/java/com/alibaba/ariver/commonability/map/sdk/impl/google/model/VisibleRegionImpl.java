/*
 * Wraps a Google Maps VisibleRegion and exposes its bounds through the neutral interface.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.google.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLngBounds;
import com.alibaba.ariver.commonability.map.sdk.api.model.IVisibleRegion;
import com.alibaba.ariver.commonability.map.sdk.impl.google.GoogleMapSDKNode;
import com.google.android.gms.maps.model.VisibleRegion;

public class VisibleRegionImpl extends GoogleMapSDKNode<VisibleRegion> implements IVisibleRegion<VisibleRegion> {

    public VisibleRegionImpl(VisibleRegion sdkNode) {
        super(sdkNode);
    }

    @Override
    public ILatLngBounds latLngBounds() {
        // Returns null instead of an empty wrapper when either the wrapped region or its bounds is
        // missing, so callers must check.
        if (mSDKNode != null && mSDKNode.latLngBounds != null) {
            return new LatLngBoundsImpl(mSDKNode.latLngBounds);
        }
        return null;
    }
}
