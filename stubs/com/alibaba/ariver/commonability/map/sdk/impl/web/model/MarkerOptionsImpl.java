// Stand-in for com.alibaba.ariver.commonability.map.sdk.impl.web.model.MarkerOptionsImpl of the mini-program engine's map layer (Ariver common abilities), which no registry serves: the web map SDK's object behind the map interface.
package com.alibaba.ariver.commonability.map.sdk.impl.web.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.IBitmapDescriptor;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.IMarkerOptions;
import com.alibaba.ariver.commonability.map.sdk.impl.web.WebMapSDKNode;
import com.alipay.mobile.map.web.model.BitmapDescriptor;
import com.alipay.mobile.map.web.model.LatLng;
import com.alipay.mobile.map.web.model.MarkerOptions;

/**
 * Adapts the WebMap 3D Maps MarkerOptions builder to IMarkerOptions. Every setter writes into the
 * single MarkerOptions created in the constructor and returns this, so calls can be chained.
 */
public class MarkerOptionsImpl extends WebMapSDKNode<MarkerOptions>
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
     * A null point, or one whose SDK node is not a WebMap 3D LatLng, is silently ignored, and any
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
     * Only a WebMap 3D BitmapDescriptor is accepted. Null or foreign descriptors leave the current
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
        mSDKNode.setFlat(flat);
        return this;
    }
}
