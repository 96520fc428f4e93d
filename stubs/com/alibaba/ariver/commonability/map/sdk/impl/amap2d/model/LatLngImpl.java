// Stand-in for com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model.LatLngImpl of the mini-program engine's map layer (Ariver common abilities), which no registry serves: the AMap 2D SDK's object behind the map interface.
package com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.impl.amap2d.AMap2DSDKNode;
import com.amap.api.maps2d.model.LatLng;

/**
 * Wraps a AMap 2D LatLng. The second constructor builds one from raw degrees.
 */
public class LatLngImpl extends AMap2DSDKNode<LatLng>
        implements ILatLng<LatLng> {
    public LatLngImpl(LatLng latLng) {
        super(latLng);
    }

    public LatLngImpl(double latitude, double longitude) {
        super(new LatLng(latitude, longitude));
    }

    @Override
    public double latitude() {
        // Returns 0 with no node, which cannot be told apart from a real zero coordinate.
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
