/*
 * Wraps an SDK LatLngBounds and hands out its two corners as ILatLng wrappers, or null when the
 * bounds or that corner is missing.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.google.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLngBounds;
import com.alibaba.ariver.commonability.map.sdk.impl.google.GoogleMapSDKNode;
import com.google.android.gms.maps.model.LatLngBounds;

public class LatLngBoundsImpl extends GoogleMapSDKNode<LatLngBounds>
        implements ILatLngBounds<LatLngBounds> {

    public LatLngBoundsImpl(LatLngBounds latLngBounds) {
        super(latLngBounds);
    }

    @Override
    public ILatLng southwest() {
        if (mSDKNode != null && mSDKNode.southwest != null) {
            // Builds a new wrapper around the SDK corner on each call; for bounds built from (10,
            // 20) and (30, 40), this is the point (10, 20).
            return new LatLngImpl(mSDKNode.southwest);
        } else {
            return null;
        }
    }

    @Override
    public ILatLng northeast() {
        if (mSDKNode != null && mSDKNode.northeast != null) {
            return new LatLngImpl(mSDKNode.northeast);
        } else {
            return null;
        }
    }
}
