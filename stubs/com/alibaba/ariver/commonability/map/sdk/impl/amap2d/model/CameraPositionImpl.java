// Stand-in for com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model.CameraPositionImpl of the mini-program engine's map layer (Ariver common abilities), which no registry serves: the AMap 2D SDK's object behind the map interface.
package com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ICameraPosition;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.impl.amap2d.AMap2DSDKNode;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;

/**
 * Read-only view of a AMap 2D CameraPosition. Every getter tolerates a null wrapped node, returning
 * null or 0.
 */
public class CameraPositionImpl extends AMap2DSDKNode<CameraPosition>
        implements ICameraPosition<CameraPosition> {
    public CameraPositionImpl(CameraPosition cameraPosition) {
        super(cameraPosition);
    }

    /**
     * The caller must pass a non-null latLng whose node is a AMap 2D LatLng; otherwise this throws
     * during construction.
     */
    public CameraPositionImpl(ILatLng<LatLng> latLng, float zoom, float tilt, float bearing) {
        super(new CameraPosition(latLng.getSDKNode(), zoom, tilt, bearing));
    }

    @Override
    public ILatLng target() {
        // A new wrapper is created on every call, so compare targets by coordinates, not by
        // identity.
        if (mSDKNode != null && mSDKNode.target != null) {
            return new LatLngImpl(mSDKNode.target);
        } else {
            return null;
        }
    }

    @Override
    public float zoom() {
        if (mSDKNode != null) {
            return mSDKNode.zoom;
        } else {
            return 0;
        }
    }

    @Override
    public float tilt() {
        if (mSDKNode != null) {
            return mSDKNode.tilt;
        } else {
            return 0;
        }
    }

    @Override
    public float bearing() {
        if (mSDKNode != null) {
            return mSDKNode.bearing;
        } else {
            return 0;
        }
    }

    @Override
    public boolean isAbroad() {
        return mSDKNode != null && mSDKNode.isAbroad;
    }
}
