// Stand-in for com.alibaba.ariver.commonability.map.sdk.impl.web.model.LatLngBoundsBuilderImpl of the mini-program engine's map layer (Ariver common abilities), which no registry serves: the web map SDK's object behind the map interface.
package com.alibaba.ariver.commonability.map.sdk.impl.web.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLngBounds;
import com.alibaba.ariver.commonability.map.sdk.impl.web.WebMapSDKNode;
import com.alipay.mobile.map.web.model.LatLng;
import com.alipay.mobile.map.web.model.LatLngBounds;

/**
 * Collects points into a WebMap 3D LatLngBounds.Builder. Points that are null or not WebMap 3D-backed
 * are dropped, not rejected.
 */
public class LatLngBoundsBuilderImpl extends WebMapSDKNode<LatLngBounds.Builder>
        implements ILatLngBounds.IBuilder<LatLngBounds.Builder> {
    public LatLngBoundsBuilderImpl() {
        super(new LatLngBounds.Builder());
    }

    @Override
    public ILatLngBounds.IBuilder<LatLngBounds.Builder> include(ILatLng latLng) {
        if (latLng != null) {
            Object sdkNode = latLng.getSDKNode();
            if (sdkNode instanceof LatLng) {
                // Only points that pass the checks count toward the bounds, so skipped points
                // never widen the box.
                mSDKNode.include((LatLng) sdkNode);
            }
        }
        return this;
    }

    @Override
    public ILatLngBounds build() {
        // If no point was ever included, the WebMap 3D builder throws here rather than returning
        // null.
        LatLngBounds bounds = mSDKNode.build();
        if (bounds != null) {
            return new LatLngBoundsImpl(bounds);
        } else {
            return null;
        }
    }
}
