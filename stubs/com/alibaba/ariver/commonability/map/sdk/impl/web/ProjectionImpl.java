// Stand-in for com.alibaba.ariver.commonability.map.sdk.impl.web.ProjectionImpl of the mini-program engine's map layer (Ariver common abilities), which no registry serves: the web map SDK's object behind the map interface.
package com.alibaba.ariver.commonability.map.sdk.impl.web;

import android.graphics.Point;

import com.alibaba.ariver.commonability.map.sdk.api.IProjection;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.IVisibleRegion;
import com.alibaba.ariver.commonability.map.sdk.impl.web.model.LatLngImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.web.model.VisibleRegionImpl;
import com.alipay.mobile.map.web.Projection;
import com.alipay.mobile.map.web.model.LatLng;
import com.alipay.mobile.map.web.model.VisibleRegion;

/**
 * 描述：Google地图的投影类
 */
public class ProjectionImpl extends WebMapSDKNode<Projection> implements IProjection<Projection> {
    /**
     * Wraps a WebMap 3D Maps Projection; every method tolerates a null node and returns null instead
     * of throwing.
     */
    public ProjectionImpl(Projection sdkNode) {
        super(sdkNode);
    }

    @Override
    public Point toScreenLocation(ILatLng latLng) {
        if (mSDKNode == null || latLng == null) {
            return null;
        }
        Object object = latLng.getSDKNode();
        // Only a WebMap 3D LatLng node can be projected; a wrapper holding any other SDK type yields
        // null.
        if (object instanceof LatLng) {
            return mSDKNode.toScreenLocation((LatLng) object);
        }
        return null;
    }

    @Override
    public ILatLng fromScreenLocation(Point point) {
        if (mSDKNode == null || point == null) {
            return null;
        }
        // The result is wrapped in a new LatLngImpl on each call, so callers never share an
        // instance.
        LatLng latLng = mSDKNode.fromScreenLocation(point);
        if (latLng == null) {
            return null;
        }
        return new LatLngImpl(latLng);
    }

    @Override
    public IVisibleRegion getVisibleRegion() {
        if (mSDKNode == null) {
            return null;
        }
        // A null visible region from the SDK is passed on as null rather than as an empty wrapper.
        VisibleRegion visibleRegion = mSDKNode.getVisibleRegion();
        if (visibleRegion == null) {
            return null;
        }
        return new VisibleRegionImpl(visibleRegion);
    }
}
