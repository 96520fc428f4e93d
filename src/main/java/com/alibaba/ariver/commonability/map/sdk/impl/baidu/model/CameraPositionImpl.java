/*
 * Presents a Baidu map status as a neutral camera position. It either wraps an existing status or
 * builds one from a target, zoom and tilt, with tilt stored as the SDK's overlook angle. The
 * getters read the status fields and fall back to null or 0 when nothing is wrapped.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.baidu.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ICameraPosition;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.BaiduMapSDKNode;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.model.LatLng;

public class CameraPositionImpl extends BaiduMapSDKNode<MapStatus> implements
        ICameraPosition<MapStatus> {

    public CameraPositionImpl(MapStatus node) {
        super(node);
    }

    public CameraPositionImpl(ILatLng<LatLng> target, float zoom, float tilt, float bearing) {
        // A null target throws a NullPointerException here. The bearing argument is not passed to
        // the builder, so the built status keeps the SDK default.
        super(new MapStatus.Builder().target(target.getSDKNode())
                .zoom(zoom)
                .overlook(tilt)
                .build());
    }

    @Override
    public ILatLng target() {
        if (null != mSDKNode && null != mSDKNode.target) {
            return new LatLngImpl(mSDKNode.target);
        }
        return null;
    }

    @Override
    public float zoom() {
        if (null != mSDKNode) {
            return mSDKNode.zoom;
        }
        return 0;
    }

    @Override
    public float tilt() {
        if (null != mSDKNode) {
            return mSDKNode.overlook;
        }
        return 0;
    }

    @Override
    public float bearing() {
        // Always 0, whatever the wrapped status holds.
        return 0f;
    }

    @Override
    public boolean isAbroad() {
        // Always false for this provider.
        return false;
    }

}
