// Stand-in for com.alibaba.ariver.commonability.map.sdk.impl.web.model.CameraPositionImpl of the mini-program engine's map layer (Ariver common abilities), which no registry serves: the web map SDK's object behind the map interface.
package com.alibaba.ariver.commonability.map.sdk.impl.web.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ICameraPosition;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.impl.web.WebMapSDKNode;
import com.alipay.mobile.map.web.model.CameraPosition;
import com.alipay.mobile.map.web.model.LatLng;

/**
 * Read-only view of a WebMap 3D CameraPosition. Every getter tolerates a null wrapped node, returning
 * null or 0.
 */
public class CameraPositionImpl extends WebMapSDKNode<CameraPosition>
        implements ICameraPosition<CameraPosition> {
    public CameraPositionImpl(CameraPosition cameraPosition) {
        super(cameraPosition);
    }

    /**
     * The caller must pass a non-null latLng whose node is a WebMap 3D LatLng; otherwise this throws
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
