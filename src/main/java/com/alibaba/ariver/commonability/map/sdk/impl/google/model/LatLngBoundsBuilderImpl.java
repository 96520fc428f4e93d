/*
 * Accumulates points into an SDK LatLngBounds.Builder and wraps the resulting bounds as an
 * ILatLngBounds. include can be chained any number of times before build, and points whose node
 * isn't an SDK LatLng are skipped.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.google.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLngBounds;
import com.alibaba.ariver.commonability.map.sdk.impl.google.GoogleMapSDKNode;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class LatLngBoundsBuilderImpl extends GoogleMapSDKNode<LatLngBounds.Builder>
        implements ILatLngBounds.IBuilder<LatLngBounds.Builder> {
    public LatLngBoundsBuilderImpl() {
        super(new LatLngBounds.Builder());
    }

    @Override
    public ILatLngBounds.IBuilder<LatLngBounds.Builder> include(ILatLng latLng) {
        if (latLng != null) {
            Object sdkNode = latLng.getSDKNode();
            if (sdkNode instanceof LatLng) {
                mSDKNode.include((LatLng) sdkNode);
            }
        }
        return this;
    }

    @Override
    public ILatLngBounds build() {
        // The SDK builder throws if no point was included, so at least one valid include must
        // precede this call.
        LatLngBounds bounds = mSDKNode.build();
        if (bounds != null) {
            return new LatLngBoundsImpl(bounds);
        } else {
            return null;
        }
    }
}
