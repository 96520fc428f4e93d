/*
 * Fluent builder for ground overlay options: an image positioned by bounds, with anchor, bearing,
 * z-index, visibility and transparency. Each call is forwarded to an SDK options object obtained
 * from the MapSDKContext's factory. Wrapped model arguments are unwrapped with getSDKNode before
 * being passed on. If the context is null or has no factory, every setter is a no-op that returns
 * this.
 */
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.api.sdk.MapSDKManager;
import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKFactory;
import com.alibaba.ariver.commonability.map.sdk.api.RVMapSDKNode;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

public class RVGroundOverlayOptions extends RVMapSDKNode<IGroundOverlayOptions> {

    private static final String TAG = "RVGroundOverlayOptions";

    /**
     * The owner reaches the superclass before the null check, so a null owner still yields a
     * builder object, just one without an SDK node.
     */
    public RVGroundOverlayOptions(MapSDKContext owner) {
        super(owner);

        if (null == owner) {
            RVLogger.w(TAG, "sdk context is null for default");
            return;
        }

        IMapSDKFactory factory = MapSDKManager.INSTANCE.getFactoryByContext(owner);
        mSDKNode = null != factory ? factory.newGroundOverlayOptions() : null;
    }

    public RVGroundOverlayOptions anchor(float anchorU, float anchorV) {
        if (null != mSDKNode) {
            mSDKNode.anchor(anchorU, anchorV);
        }
        return this;
    }

    public RVGroundOverlayOptions bearing(float bearing) {
        if (null != mSDKNode) {
            mSDKNode.bearing(bearing);
        }
        return this;
    }

    public RVGroundOverlayOptions zIndex(float zIndex) {
        if (null != mSDKNode) {
            mSDKNode.zIndex(zIndex);
        }
        return this;
    }

    public RVGroundOverlayOptions visible(boolean visible) {
        if (null != mSDKNode) {
            mSDKNode.visible(visible);
        }
        return this;
    }

    public RVGroundOverlayOptions transparency(float transparency) {
        if (null != mSDKNode) {
            mSDKNode.transparency(transparency);
        }
        return this;
    }

    /**
     * A null image is skipped rather than forwarded, so the SDK object keeps any image set
     * earlier.
     */
    public RVGroundOverlayOptions image(RVBitmapDescriptor image) {
        if (null != mSDKNode) {
            if (null != image) {
                mSDKNode.image(image.getSDKNode());
            }
        }
        return this;
    }

    /**
     * A null bounds object is ignored in the same way, leaving the SDK object's position unchanged
     * by this call.
     */
    public RVGroundOverlayOptions positionFromBounds(RVLatLngBounds bounds) {
        if (null != mSDKNode) {
            if (null != bounds) {
                mSDKNode.positionFromBounds(bounds.getSDKNode());
            }
        }
        return this;
    }
}
