/*
 * Wraps a web Polygon node behind IPolygon and forwards each call to the wrapped node. Every
 * method checks mSDKNode for null first, so a wrapper built around null ignores its setters and
 * reports the polygon as not visible.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.web.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.IPolygon;
import com.alibaba.ariver.commonability.map.sdk.impl.web.WebMapSDKNode;
import com.alipay.mobile.map.web.model.Polygon;

import java.util.ArrayList;
import java.util.List;

public class PolygonImpl extends WebMapSDKNode<Polygon> implements IPolygon<Polygon> {
    public PolygonImpl(Polygon node) {
        super(node);
    }

    @Override
    public void remove() {
        if (mSDKNode != null)
        mSDKNode.remove();
    }

    @Override
    public void setVisible(boolean flag) {
        if (mSDKNode != null)
            mSDKNode.setVisible(flag);
    }

    /**
     * Returns false when there is no node, so an absent polygon reads as hidden.
     */
    @Override
    public boolean isVisible() {
        if (mSDKNode != null)
            return mSDKNode.isVisible();
        else
            return false;
    }

    /**
     * A null list is ignored, and the current points stay in place. Each ILatLng is unwrapped to
     * its SDK node before the list is handed over, so the node receives web coordinates rather
     * than wrappers. An empty list is still passed on.
     */
    @Override
    public void setPoints(List<ILatLng> points) {
        if (mSDKNode != null && null != points) {
            List pointImpls = new ArrayList<>();
            for (ILatLng point : points) {
                pointImpls.add(point.getSDKNode());
            }
            mSDKNode.setPoints(pointImpls);
        }
    }

    @Override
    public void setStrokeWidth(float width) {
        if (mSDKNode != null)
            mSDKNode.setStrokeWidth(width);
    }

    @Override
    public void setStrokeColor(int color) {
        if (mSDKNode != null)
            mSDKNode.setStrokeColor(color);
    }

    @Override
    public void setFillColor(int color) {
        if (mSDKNode != null)
            mSDKNode.setFillColor(color);
    }

    @Override
    public void setZIndex(float zIndex) {
        if (mSDKNode != null)
            mSDKNode.setZIndex(zIndex);
    }
}
