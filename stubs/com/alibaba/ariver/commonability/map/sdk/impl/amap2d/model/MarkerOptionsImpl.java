// Stand-in for com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model.MarkerOptionsImpl of the mini-program engine's map layer (Ariver common abilities), which no registry serves: the AMap 2D SDK's object behind the map interface.
package com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.IBitmapDescriptor;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.IMarkerOptions;
import com.alibaba.ariver.commonability.map.sdk.impl.amap2d.AMap2DSDKNode;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;

/**
 * Adapts the AMap 2D Maps MarkerOptions builder to IMarkerOptions. Every setter writes into the
 * single MarkerOptions created in the constructor and returns this, so calls can be chained.
 */
public class MarkerOptionsImpl extends AMap2DSDKNode<MarkerOptions>
    implements IMarkerOptions<MarkerOptions> {

    public MarkerOptionsImpl() {
        super(new MarkerOptions());
    }

    @Override
    public IMarkerOptions<MarkerOptions> anchor(float u, float v) {
        mSDKNode.anchor(u, v);
        return this;
    }

    /**
     * A null point, or one whose SDK node is not a AMap 2D LatLng, is silently ignored, and any
     * earlier position stays in place.
     */
    @Override
    public IMarkerOptions<MarkerOptions> position(ILatLng point) {
        if (point != null) {
            Object object = point.getSDKNode();
            if (object instanceof LatLng) {
                mSDKNode.position((LatLng) object);
            }
        }
        return this;
    }

    /**
     * Only a AMap 2D BitmapDescriptor is accepted. Null or foreign descriptors leave the current
     * icon unchanged, with no error.
     */
    @Override
    public IMarkerOptions<MarkerOptions> icon(IBitmapDescriptor icon) {
        if (icon != null) {
            Object object = icon.getSDKNode();
            if (object instanceof BitmapDescriptor) {
                mSDKNode.icon((BitmapDescriptor) object);
            }
        }
        return this;
    }

    @Override
    public IMarkerOptions<MarkerOptions> draggable(boolean draggable) {
        mSDKNode.draggable(draggable);
        return this;
    }

    @Override
    public IMarkerOptions<MarkerOptions> zIndex(float zIndex) {
        mSDKNode.zIndex(zIndex);
        return this;
    }

    @Override
    public IMarkerOptions<MarkerOptions> title(String title) {
        mSDKNode.title(title);
        return this;
    }

    @Override
    public IMarkerOptions<MarkerOptions> snippet(String snippet) {
        mSDKNode.snippet(snippet);
        return this;
    }

    @Override
    public IMarkerOptions<MarkerOptions> visible(boolean visible) {
        mSDKNode.visible(visible);
        return this;
    }

    @Override
    public IMarkerOptions<MarkerOptions> setFlat(boolean flat) {
        // 2D markers always lie flat on the map
        return this;
    }
}
