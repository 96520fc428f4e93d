// Stand-in for com.alibaba.ariver.commonability.map.sdk.impl.web.model.GroundOverlayOptionsImpl of the mini-program engine's map layer (Ariver common abilities), which no registry serves: the web map SDK's object behind the map interface.
package com.alibaba.ariver.commonability.map.sdk.impl.web.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.IBitmapDescriptor;
import com.alibaba.ariver.commonability.map.sdk.api.model.IGroundOverlayOptions;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLngBounds;
import com.alibaba.ariver.commonability.map.sdk.impl.web.WebMapSDKNode;
import com.alipay.mobile.map.web.model.BitmapDescriptor;
import com.alipay.mobile.map.web.model.GroundOverlayOptions;
import com.alipay.mobile.map.web.model.LatLngBounds;

/**
 * Chainable builder for GroundOverlayOptions. Each setter changes the one shared options instance
 * and returns this.
 */
public class GroundOverlayOptionsImpl extends WebMapSDKNode<GroundOverlayOptions>
        implements IGroundOverlayOptions<GroundOverlayOptions> {
    public GroundOverlayOptionsImpl() {
        super(new GroundOverlayOptions());
    }

    @Override
    public IGroundOverlayOptions<GroundOverlayOptions> anchor(float u, float v) {
        // The values go straight to the options; their meaning and valid range are the WebMap 3D
        // options'.
        mSDKNode.anchor(u, v);
        return this;
    }

    @Override
    public IGroundOverlayOptions<GroundOverlayOptions> bearing(float bearing) {
        mSDKNode.bearing(bearing);
        return this;
    }

    @Override
    public IGroundOverlayOptions<GroundOverlayOptions> zIndex(float index) {
        mSDKNode.zIndex(index);
        return this;
    }

    @Override
    public IGroundOverlayOptions<GroundOverlayOptions> visible(boolean visible) {
        mSDKNode.visible(visible);
        return this;
    }

    @Override
    public IGroundOverlayOptions<GroundOverlayOptions> transparency(float transparency) {
        // No range check is done here; the value goes to WebMap 3D as is.
        mSDKNode.transparency(transparency);
        return this;
    }

    @Override
    public IGroundOverlayOptions<GroundOverlayOptions> image(IBitmapDescriptor bitmapDescriptor) {
        // A null descriptor, or one not backed by a WebMap 3D BitmapDescriptor, is skipped silently.
        // The options then lack an image unless one was set earlier.
        if (bitmapDescriptor != null) {
            Object sdkNode = bitmapDescriptor.getSDKNode();
            if (sdkNode instanceof BitmapDescriptor) {
                mSDKNode.image((BitmapDescriptor) sdkNode);
            }
        }
        return this;
    }

    @Override
    public IGroundOverlayOptions<GroundOverlayOptions> positionFromBounds(ILatLngBounds bounds) {
        // Bounds that do not wrap a WebMap 3D LatLngBounds are ignored silently, so the overlay keeps
        // whatever position was set before.
        if (bounds != null) {
            Object sdkNode = bounds.getSDKNode();
            if (sdkNode instanceof LatLngBounds) {
                mSDKNode.positionFromBounds((LatLngBounds) sdkNode);
            }
        }
        return this;
    }
}
