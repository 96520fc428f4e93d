// Stand-in for com.alibaba.ariver.commonability.map.sdk.api.model.RVPolyline of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.sdk.api.RVMapSDKNode;

import java.util.ArrayList;
import java.util.List;

public class RVPolyline extends RVMapSDKNode<IPolyline> {
    public RVPolyline(IPolyline node) {
        super(node);
    }

    public List<RVLatLng> getPoints() {
        List<RVLatLng> points = new ArrayList<>();
        List<ILatLng> sdkPoints = mSDKNode != null ? mSDKNode.getPoints() : null;
        if (sdkPoints != null) {
            for (ILatLng point : sdkPoints) {
                points.add(new RVLatLng(point));
            }
        }
        return points;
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

    public void setCustomTexture(RVBitmapDescriptor texture) {
        if (mSDKNode != null && texture != null) {
            mSDKNode.setCustomTexture(texture.getSDKNode());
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
