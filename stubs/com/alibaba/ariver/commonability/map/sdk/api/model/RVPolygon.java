// Stand-in for com.alibaba.ariver.commonability.map.sdk.api.model.RVPolygon of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.sdk.api.RVMapSDKNode;

import java.util.ArrayList;
import java.util.List;

public class RVPolygon extends RVMapSDKNode<IPolygon> {
    public RVPolygon(IPolygon node) {
        super(node);
    }

    public void setPoints(List<RVLatLng> points) {
        if (mSDKNode == null || points == null) {
            return;
        }
        List<ILatLng> sdkPoints = new ArrayList<>();
        for (RVLatLng point : points) {
            if (point != null) {
                sdkPoints.add(point.getSDKNode());
            }
        }
        mSDKNode.setPoints(sdkPoints);
    }

    public void setFillColor(int color) {
        if (mSDKNode != null) {
            mSDKNode.setFillColor(color);
        }
    }

    public void setStrokeColor(int color) {
        if (mSDKNode != null) {
            mSDKNode.setStrokeColor(color);
        }
    }

    public void setStrokeWidth(float width) {
        if (mSDKNode != null) {
            mSDKNode.setStrokeWidth(width);
        }
    }

    public void setZIndex(float zIndex) {
        if (mSDKNode != null) {
            mSDKNode.setZIndex(zIndex);
        }
    }

    public boolean isVisible() {
        return mSDKNode != null && mSDKNode.isVisible();
    }

    public void setVisible(boolean visible) {
        if (mSDKNode != null) {
            mSDKNode.setVisible(visible);
        }
    }

    public void remove() {
        if (mSDKNode != null) {
            mSDKNode.remove();
        }
    }
}
