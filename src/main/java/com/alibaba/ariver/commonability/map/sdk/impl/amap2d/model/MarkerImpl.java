/*
 * Adapts an AMap 2D SDK Marker to the platform-neutral IMarker interface, so callers work only
 * with I-types while each call is forwarded to the marker held by the base node. Each forwarding
 * method first checks that the wrapped marker is non-null; if it is null, getters return null,
 * false or 0 and setters do nothing. Values crossing the boundary are converted. Incoming ILatLng
 * and IBitmapDescriptor arguments are unwrapped through getSDKNode. Outgoing LatLng and
 * BitmapDescriptor objects are wrapped in new LatLngImpl and BitmapDescriptorImpl instances on
 * every call.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model;

import com.alibaba.ariver.commonability.map.sdk.api.animation.IAnimation;
import com.alibaba.ariver.commonability.map.sdk.api.model.IBitmapDescriptor;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.IMarker;
import com.alibaba.ariver.commonability.map.sdk.impl.amap2d.AMap2DSDKNode;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class MarkerImpl extends AMap2DSDKNode<Marker> implements IMarker<Marker> {

    /**
     * Log tag for the warnings written by getRotateAngle, setAnimation, startAnimation and
     * setFlat.
     */
    private static final String TAG = "MarkerImpl";

    /**
     * The marker is handed to the base node, and the null checks in every method below make a null
     * marker yield defaults rather than throw.
     */
    public MarkerImpl(Marker marker) {
        super(marker);
    }

    @Override
    public Object getObject() {
        return mSDKNode != null ? mSDKNode.getObject() : null;
    }

    @Override
    public boolean isInfoWindowShown() {
        return mSDKNode != null ? mSDKNode.isInfoWindowShown() : false;
    }

    @Override
    public void showInfoWindow() {
        if (mSDKNode != null) {
            mSDKNode.showInfoWindow();
        }
    }

    @Override
    public void hideInfoWindow() {
        if (mSDKNode != null) {
            mSDKNode.hideInfoWindow();
        }
    }

    /**
     * Only a descriptor whose SDK node is a 2D-SDK BitmapDescriptor is applied. A descriptor
     * backed by another SDK's type, or one whose node is null (instanceof is false for null),
     * leaves the icon unchanged without any error.
     */
    @Override
    public void setIcon(IBitmapDescriptor descriptor) {
        if (mSDKNode == null || descriptor == null) {
            return;
        }
        Object o = descriptor.getSDKNode();
        if (o instanceof BitmapDescriptor) {
            mSDKNode.setIcon((BitmapDescriptor) o);
        }
    }

    /**
     * A fresh LatLngImpl wrapper is built on each call, so two calls return distinct objects. Null
     * is returned both when no marker is wrapped and when the SDK reports no position.
     */
    @Override
    public ILatLng getPosition() {
        ILatLng latLng = null;
        if (mSDKNode != null) {
            LatLng position = mSDKNode.getPosition();
            if (position != null) {
                latLng = new LatLngImpl(position);
            }
        }
        return latLng;
    }

    @Override
    public String getTitle() {
        return mSDKNode != null ? mSDKNode.getTitle() : null;
    }

    @Override
    public String getSnippet() {
        return mSDKNode != null ? mSDKNode.getSnippet() : null;
    }

    @Override
    public void setVisible(boolean visible) {
        if (mSDKNode != null) {
            mSDKNode.setVisible(visible);
        }
    }

    @Override
    public void setTitle(String title) {
        if (mSDKNode != null) {
            mSDKNode.setTitle(title);
        }
    }

    @Override
    public void setSnippet(String snippet) {
        if (mSDKNode != null) {
            mSDKNode.setSnippet(snippet);
        }
    }

    @Override
    public void setRotateAngle(float angle) {
        if (mSDKNode != null) {
            mSDKNode.setRotateAngle(angle);
        }
    }

    @Override
    public float getRotateAngle() {
        RVLogger.w(TAG, "getRotateAngle is not found");
        return 0;
    }

    @Override
    public void setObject(Object object) {
        if (mSDKNode != null) {
            mSDKNode.setObject(object);
        }
    }

    /**
     * Always returns a new, non-null list. It is empty when no marker is wrapped; otherwise it
     * holds one BitmapDescriptorImpl per non-null SDK icon, in SDK order. For example, icons [a,
     * null, b] yield two wrappers. The cast through a raw ArrayList lets the loop treat the SDK
     * result as BitmapDescriptor elements.
     */
    @Override
    public List<IBitmapDescriptor> getIcons() {
        List<IBitmapDescriptor> result = new ArrayList<>();
        if (mSDKNode != null) {
            for (BitmapDescriptor bitmapDescriptor : (ArrayList<BitmapDescriptor>) (ArrayList) mSDKNode.getIcons()) {
                if (bitmapDescriptor != null) {
                    result.add(new BitmapDescriptorImpl(bitmapDescriptor));
                }
            }
        }
        return result;
    }

    @Override
    public boolean isVisible() {
        return mSDKNode != null ? mSDKNode.isVisible() : false;
    }

    /**
     * Follows the same unwrap rule as setIcon: only an ILatLng backed by a 2D-SDK LatLng moves the
     * marker. Any other position, including null, leaves it where it is.
     */
    @Override
    public void setPosition(ILatLng position) {
        if (mSDKNode == null || position == null) {
            return;
        }
        Object o = position.getSDKNode();
        if (o instanceof LatLng) {
            mSDKNode.setPosition((LatLng) o);
        }
    }

    @Override
    public void setPositionByPixels(int x, int y) {
        if (mSDKNode != null) {
            mSDKNode.setPositionByPixels(x, y);
        }
    }

    @Override
    public String getId() {
        return mSDKNode != null ? mSDKNode.getId() : null;
    }

    /**
     * Neither remove nor destroy clears the wrapped reference in this class. Calls made afterwards
     * still reach the SDK marker, and its own state decides what they do.
     */
    @Override
    public void remove() {
        if (mSDKNode != null) {
            mSDKNode.remove();
        }
    }

    @Override
    public void destroy() {
        if (mSDKNode != null) {
            mSDKNode.destroy();
        }
    }

    @Override
    public void setAnimation(IAnimation animation) {
        RVLogger.w(TAG, "setAnimation is not found");
    }

    @Override
    public void startAnimation() {
        RVLogger.w(TAG, "startAnimation is not found");
    }

    @Override
    public void setFlat(boolean flat) {
        RVLogger.w(TAG, "setFlat is not found");
    }

    /**
     * 0 is the z-index reported when no marker is wrapped.
     */
    @Override
    public float getZIndex() {
        return mSDKNode != null ? mSDKNode.getZIndex() : 0;
    }

    @Override
    public void setZIndex(float zIndex) {
        if (mSDKNode != null) {
            mSDKNode.setZIndex(zIndex);
        }
    }

}
