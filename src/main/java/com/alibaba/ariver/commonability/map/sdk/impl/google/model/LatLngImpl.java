/*
 * Wraps an SDK LatLng, either given or built from latitude and longitude, and reads its
 * coordinates back. A missing node reads as 0, which can't be told apart from a real point on the
 * equator or the prime meridian.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.google.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.impl.google.GoogleMapSDKNode;
import com.google.android.gms.maps.model.LatLng;

public class LatLngImpl extends GoogleMapSDKNode<LatLng>
        implements ILatLng<LatLng> {
    public LatLngImpl(LatLng latLng) {
        super(latLng);
    }

    public LatLngImpl(double latitude, double longitude) {
        super(new LatLng(latitude, longitude));
    }

    @Override
    public double latitude() {
        if (mSDKNode != null) {
            return mSDKNode.latitude;
        } else {
            return 0;
        }
    }

    @Override
    public double longitude() {
        if (mSDKNode != null) {
            return mSDKNode.longitude;
        } else {
            return 0;
        }
    }
}
