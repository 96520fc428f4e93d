// Stand-in for com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model.PolygonImpl of the mini-program engine's map layer (Ariver common abilities), which no registry serves: the AMap 3D SDK's object behind the map interface.
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.IPolygon;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.AMap3DSDKNode;
import com.amap.api.maps.model.Polygon;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapts a 2D map SDK polygon to IPolygon. Calls on a wrapper with no node are ignored.
 */
public class PolygonImpl extends AMap3DSDKNode<Polygon> implements IPolygon<Polygon> {

    public PolygonImpl(Polygon polygon) {
        super(polygon);
    }

    @Override
    public void remove() {
        if (mSDKNode != null) {
            mSDKNode.remove();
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
        return mSDKNode != null ? mSDKNode.isVisible() : false;
    }

    @Override
    public void setPoints(List<ILatLng> iLatLngs) {
        // A null list leaves the current points as they are. An empty list clears them.
        if (iLatLngs == null) return;
        if (mSDKNode != null) {
            List list = new ArrayList<>();
            for (ILatLng iLatLng : iLatLngs) {
                // Each point's SDK node is passed through unchecked. A null element throws here,
                // and a point from another SDK implementation reaches setPoints with the wrong
                // type.
                list.add(iLatLng.getSDKNode());
            }
            mSDKNode.setPoints(list);
        }
    }

    @Override
    public void setStrokeWidth(float width) {
        if (mSDKNode != null) {
            mSDKNode.setStrokeWidth(width);
        }
    }

    @Override
    public void setStrokeColor(int color) {
        if (mSDKNode != null) {
            mSDKNode.setStrokeColor(color);
        }
    }

    @Override
    public void setFillColor(int color) {
        if (mSDKNode != null) {
            mSDKNode.setFillColor(color);
        }
    }

    @Override
    public void setZIndex(float zIndex) {
        if (mSDKNode != null) {
            mSDKNode.setZIndex(zIndex);
        }
    }
}
