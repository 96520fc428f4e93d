/*
 * Wraps a web Polyline node behind IPolyline and converts point lists between ILatLng wrappers and
 * the node's LatLng values in both directions. Calls on a null node do nothing or return a
 * default. Custom textures are not applied; that call only logs a warning.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.web.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.IBitmapDescriptor;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.IPolyline;
import com.alibaba.ariver.commonability.map.sdk.impl.web.WebMapSDKNode;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mobile.map.web.model.LatLng;
import com.alipay.mobile.map.web.model.Polyline;

import java.util.ArrayList;
import java.util.List;

public class PolylineImpl extends WebMapSDKNode<Polyline> implements IPolyline<Polyline> {
    private static final String TAG = "PolylineImpl";
    public PolylineImpl(Polyline node) {
        super(node);
    }

    @Override
    public void remove() {
        if (null != mSDKNode)
            mSDKNode.remove();
    }

    /**
     * Builds a new list on every call, so changes to it do not reach the polyline. A missing node
     * or a null point list yields an empty list, and null entries are skipped: node points [A,
     * null, B] come back as two LatLngImpl wrappers.
     */
    @Override
    public List<ILatLng> getPoints() {
        List<ILatLng> iPoints = new ArrayList<>();
        if (null != mSDKNode) {
            List<LatLng> points = mSDKNode.getPoints();
            if (null != points) {
                for (LatLng point : points) {
                    if (null != point) {
                        iPoints.add(new LatLngImpl(point));
                    }
                }
            }
        }
        return iPoints;
    }

    /**
     * Unwraps each ILatLng to its SDK node before passing the list on. A null list leaves the
     * existing points untouched.
     */
    @Override
    public void setPoints(List<ILatLng> points) {
        if (mSDKNode != null && null != points) {
            List webPoints = new ArrayList<>();
            for (ILatLng iPoint : points) {
                webPoints.add(iPoint.getSDKNode());
            }
            mSDKNode.setPoints(webPoints);
        }
    }

    @Override
    public void setVisible(boolean isVisible) {
        if (mSDKNode != null)
            mSDKNode.setVisible(isVisible);
    }

    @Override
    public boolean isVisible() {
        if (mSDKNode != null)
            return mSDKNode.isVisible();
        else
            return false;
    }

    @Override
    public void setCustomTexture(IBitmapDescriptor textureDescriptor) {
        RVLogger.w(TAG, "setCustomTexture is not found");
    }
}
