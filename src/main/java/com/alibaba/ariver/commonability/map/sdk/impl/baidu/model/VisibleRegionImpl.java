/*
 * Wraps a Google Maps VisibleRegion in the Baidu node base and hands its bounds out through the
 * Google-side LatLngBoundsImpl wrapper.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.baidu.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLngBounds;
import com.alibaba.ariver.commonability.map.sdk.api.model.IVisibleRegion;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.BaiduMapSDKNode;
import com.google.android.gms.maps.model.VisibleRegion;

public class VisibleRegionImpl extends BaiduMapSDKNode<VisibleRegion> implements IVisibleRegion<VisibleRegion> {

    public VisibleRegionImpl(VisibleRegion sdkNode) {
        super(sdkNode);
    }

    @Override
    public ILatLngBounds latLngBounds() {
        // Returns null when there is no region or it has no bounds; otherwise each call builds a
        // new wrapper.
        if (mSDKNode != null && mSDKNode.latLngBounds != null){
            return new com.alibaba.ariver.commonability.map.sdk.impl.google.model.LatLngBoundsImpl(mSDKNode.latLngBounds);
        }
        return null;
    }
}
