// Stand-in for com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model.GroundOverlayImpl of the mini-program engine's map layer (Ariver common abilities), which no registry serves: the AMap 2D SDK's object behind the map interface.
package com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.IBitmapDescriptor;
import com.alibaba.ariver.commonability.map.sdk.api.model.IGroundOverlay;
import com.alibaba.ariver.commonability.map.sdk.impl.amap2d.AMap2DSDKNode;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.GroundOverlay;

/**
 * Wraps a AMap 2D GroundOverlay already on a map. Every call is a no-op, or returns false, when no
 * overlay is wrapped.
 */
public class GroundOverlayImpl extends AMap2DSDKNode<GroundOverlay>
        implements IGroundOverlay<GroundOverlay> {

    public GroundOverlayImpl(GroundOverlay groundOverlay) {
        super(groundOverlay);
    }

    @Override
    public void remove() {
        if (mSDKNode != null) {
            mSDKNode.remove();
        }
    }

    @Override
    public void setImage(IBitmapDescriptor descriptor) {
        // Descriptors from another map implementation fail the instanceof test and are ignored,
        // leaving the current image in place.
        if (mSDKNode != null && descriptor != null) {
            Object sdkNode = descriptor.getSDKNode();
            if (sdkNode instanceof BitmapDescriptor) {
                mSDKNode.setImage((BitmapDescriptor) sdkNode);
            }
        }
    }

    @Override
    public void setVisible(boolean visible) {
        if (mSDKNode != null) {
            mSDKNode.setVisible(visible);
        }
    }

    @Override
    public boolean isVisible() {
        if (mSDKNode != null) {
            return mSDKNode.isVisible();
        } else {
            // With no overlay wrapped, this reports invisible.
            return false;
        }
    }
}
