/*
 * Exposes an SDK CameraPosition through ICameraPosition, either wrapping an existing one or
 * building one from target, zoom, tilt and bearing. Getters read the wrapped position's fields and
 * fall back to null or 0 when it is missing. isAbroad classifies the target with RegionUtils.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.google.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ICameraPosition;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.impl.google.GoogleMapSDKNode;
import com.alibaba.ariver.commonability.map.sdk.impl.google.tools.RegionUtils;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class CameraPositionImpl extends GoogleMapSDKNode<CameraPosition>
        implements ICameraPosition<CameraPosition> {
    public CameraPositionImpl(CameraPosition cameraPosition) {
        super(cameraPosition);
    }

    public CameraPositionImpl(ILatLng<LatLng> latLng, float zoom, float tilt, float bearing) {
        // latLng must be non-null; its SDK node is used directly as the target.
        super(new CameraPosition(latLng.getSDKNode(), zoom, tilt, bearing));
    }

    @Override
    public ILatLng target() {
        if (mSDKNode != null && mSDKNode.target != null) {
            // Each call creates a new LatLngImpl over the same SDK LatLng.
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
        // False when there is no position or target, so a missing target counts as not abroad;
        // otherwise the inverse of RegionUtils.isChina on the target's latitude and longitude.
        return mSDKNode != null && mSDKNode.target != null &&
                !RegionUtils.isChina(mSDKNode.target.latitude, mSDKNode.target.longitude);
    }
}
