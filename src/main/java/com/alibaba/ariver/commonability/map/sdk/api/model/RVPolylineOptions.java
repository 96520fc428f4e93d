/*
 * Fluent builder for polyline options that forwards width, texture, colors, dotted style, points
 * and z-index to an SDK polyline-options object from the MapSDKContext's factory. Points arrive as
 * RVLatLng wrappers and are converted to SDK ILatLng nodes before being handed over. If the
 * context is null or yields no factory, every setter is a no-op that returns this.
 */
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.api.sdk.MapSDKManager;
import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKFactory;
import com.alibaba.ariver.commonability.map.sdk.api.RVMapSDKNode;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.util.ArrayList;
import java.util.List;

public class RVPolylineOptions extends RVMapSDKNode<IPolylineOptions> {

    private static final String TAG = "RVPolylineOptions";

    public RVPolylineOptions(MapSDKContext owner) {
        super(owner);
        if (null == owner) {
            RVLogger.w(TAG, "sdk context is null for default");
            return;
        }

        IMapSDKFactory factory = MapSDKManager.INSTANCE.getFactoryByContext(owner);
        mSDKNode = null != factory ? factory.newPolylineOptions() : null;
    }

    public RVPolylineOptions width(float width) {
        if (null != mSDKNode) {
            mSDKNode.width(width);
        }
        return this;
    }

    public RVPolylineOptions setCustomTexture(RVBitmapDescriptor bitmapDescriptor) {
        if (null != mSDKNode) {
            if (null != bitmapDescriptor) {
                mSDKNode.setCustomTexture(bitmapDescriptor.getSDKNode());
            }
        }
        return this;
    }

    /**
     * Unlike addAll, this passes the caller's list object to the SDK as it is, with no null
     * filtering or conversion here.
     */
    public RVPolylineOptions colorValues(List<Integer> colorValues) {
        if (null != mSDKNode) {
            mSDKNode.colorValues(colorValues);
        }
        return this;
    }

    public RVPolylineOptions color(int color) {
        if (null != mSDKNode) {
            mSDKNode.color(color);
        }
        return this;
    }

    public RVPolylineOptions setDottedLine(boolean isDottedLine) {
        if (null != mSDKNode) {
            mSDKNode.setDottedLine(isDottedLine);
        }
        return this;
    }

    /**
     * A null point is dropped rather than forwarded, so the SDK's point sequence only ever
     * receives non-null nodes from this method.
     */
    public RVPolylineOptions add(RVLatLng point) {
        if (null != mSDKNode) {
            if (null != point) {
                mSDKNode.add(point.getSDKNode());
            }
        }
        return this;
    }

    /**
     * Null entries are filtered out, so for [a, null, b] the SDK receives a two-element list
     * holding the nodes of a and b. An empty list still reaches the SDK as an empty list, while a
     * null list skips the SDK call entirely.
     */
    public RVPolylineOptions addAll(List<RVLatLng> points) {

        if (null != mSDKNode) {
            if (null != points) {
                List<ILatLng> sdkPoints = new ArrayList<>();
                for (RVLatLng point : points) {
                    if (null != point) {
                        sdkPoints.add(point.getSDKNode());
                    }
                }
                mSDKNode.addAll(sdkPoints);
            }
        }
        return this;
    }

    public RVPolylineOptions zIndex(float zIndex) {
        if (null != mSDKNode) {
            mSDKNode.zIndex(zIndex);
        }
        return this;
    }
}
