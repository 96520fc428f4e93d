/*
 * Fluent builder for marker options: position, icon, anchor, dragging, z-index, title, snippet,
 * visibility and flat rendering. Each setting is forwarded to an SDK marker-options object from
 * the MapSDKContext's factory. Wrapped RVLatLng and RVBitmapDescriptor arguments are unwrapped
 * with getSDKNode, and null ones are skipped. With no SDK object every setter is a no-op returning
 * this, and equality and hashing return the superclass results.
 */
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.api.sdk.MapSDKManager;
import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKFactory;
import com.alibaba.ariver.commonability.map.sdk.api.RVMapSDKNode;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

public class RVMarkerOptions extends RVMapSDKNode<IMarkerOptions> {

    private static final String TAG = "RVMarkerOptions";

    /**
     * A null owner logs a warning and returns early, so the builder exists but silently ignores
     * every setting made on it.
     */
    public RVMarkerOptions(MapSDKContext owner) {
        super(owner);
        if (null == owner) {
            RVLogger.w(TAG, "sdk context is null for default");
            return;
        }
        IMapSDKFactory factory = MapSDKManager.INSTANCE.getFactoryByContext(owner);
        mSDKNode = null != factory ? factory.newMarkerOptions() : null;
    }

    /**
     * The anchor fractions go straight to the SDK; no range check on anchorU or anchorV happens in
     * this wrapper.
     */
    public RVMarkerOptions anchor(float anchorU, float anchorV) {
        if (null != mSDKNode) {
            mSDKNode.anchor(anchorU, anchorV);
        }
        return this;
    }

    /**
     * A null position leaves the SDK object unchanged instead of clearing its position.
     */
    public RVMarkerOptions position(RVLatLng latLng) {
        if (null != mSDKNode) {
            if (null != latLng) {
                mSDKNode.position(latLng.getSDKNode());
            }
        }
        return this;
    }

    /**
     * The same rule applies to icons: a null descriptor leaves the current icon on the SDK object.
     */
    public RVMarkerOptions icon(RVBitmapDescriptor icon) {
        if (null != mSDKNode) {
            if (null != icon) {
                mSDKNode.icon(icon.getSDKNode());
            }
        }
        return this;
    }

    public RVMarkerOptions draggable(boolean draggable) {
        if (null != mSDKNode) {
            mSDKNode.draggable(draggable);
        }
        return this;
    }

    public RVMarkerOptions zIndex(float zIndex) {
        if (null != mSDKNode) {
            mSDKNode.zIndex(zIndex);
        }
        return this;
    }

    public RVMarkerOptions title(String title) {
        if (null != mSDKNode) {
            mSDKNode.title(title);
        }
        return this;
    }

    public RVMarkerOptions snippet(String snippet) {
        if (null != mSDKNode) {
            mSDKNode.snippet(snippet);
        }
        return this;
    }

    public RVMarkerOptions visible(boolean visible) {
        if (null != mSDKNode) {
            mSDKNode.visible(visible);
        }
        return this;
    }

    public RVMarkerOptions setFlat(boolean flat) {
        if (null != mSDKNode) {
            mSDKNode.setFlat(flat);
        }
        return this;
    }

    @Override
    public int hashCode() {
        if (null != mSDKNode) {
            mSDKNode.hashCode();
        }
        return super.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (null != mSDKNode) {
            mSDKNode.equals(o);
        }
        return super.equals(o);

    }
}
