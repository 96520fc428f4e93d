/*
 * Converts between geographic coordinates and screen pixels by delegating to the wrapped SDK
 * Projection. ILatLng arguments are unwrapped to SDK LatLng, and results are wrapped in
 * LatLngImpl. When the projection or the input is missing, these methods return null instead of
 * throwing.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.baidu;

import android.graphics.Point;

import com.alibaba.ariver.commonability.map.sdk.api.IProjection;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.IVisibleRegion;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.model.LatLngImpl;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;

public class ProjectionImpl extends BaiduMapSDKNode<Projection> implements IProjection<Projection> {
    public ProjectionImpl(Projection projection) {
        super(projection);
    }

    @Override
    public Point toScreenLocation(ILatLng iLatLng) {
        if (mSDKNode != null && iLatLng != null) {
            Object sdkNode = iLatLng.getSDKNode();
            // Only an ILatLng backed by an SDK LatLng can be projected; any other backing yields
            // null.
            if (sdkNode instanceof LatLng) {
                return mSDKNode.toScreenLocation((LatLng) sdkNode);
            }
        }
        return null;
    }

    @Override
    public ILatLng fromScreenLocation(Point point) {
        if (mSDKNode != null && point != null) {
            LatLng position = mSDKNode.fromScreenLocation(point);
            // Guarded so that a null result from the SDK is never wrapped into a LatLngImpl.
            if (position != null) {
                return new LatLngImpl(position);
            }
        }
        return null;
    }

    @Override
    public IVisibleRegion getVisibleRegion() {
        return null;
    }
}
