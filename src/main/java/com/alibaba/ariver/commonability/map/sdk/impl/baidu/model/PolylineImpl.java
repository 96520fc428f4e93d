/*
 * Wraps a drawn Baidu Polyline and translates between its Baidu LatLng points and the
 * engine-neutral ILatLng wrappers. Reads return a fresh list built from the SDK points. Writes
 * unwrap each neutral point before handing the list over. Each method does nothing, or returns
 * false or an empty list, when the wrapped polyline is null.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.baidu.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.IBitmapDescriptor;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.IPolyline;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.BaiduMapSDKNode;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineImpl extends BaiduMapSDKNode<Polyline> implements IPolyline<Polyline> {
    public PolylineImpl(Polyline sdkNode) {
        super(sdkNode);
    }

    @Override
    public void remove() {
        if (mSDKNode != null) {
            mSDKNode.remove();
        }
    }

    @Override
    public List<ILatLng> getPoints() {
        // Never null: callers get an empty list when there is no polyline or no points. Null
        // entries in the SDK list are skipped, so 3 SDK points with one null give 2 wrappers.
        List<ILatLng> result = new ArrayList<>();
        if (mSDKNode != null) {
            List<LatLng> sdkPoints = mSDKNode.getPoints();
            if (sdkPoints != null) {
                for (LatLng p : sdkPoints) {
                    if (p != null) {
                        result.add(new LatLngImpl(p));
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void setPoints(List<ILatLng> points) {
        // A null list leaves the current points as they are instead of clearing them.
        if (mSDKNode != null && points != null) {
            // A raw list, because the unwrapped nodes are typed as Object; they are not checked to
            // be LatLng.
            List sdkPoints = new ArrayList<>();
            for (ILatLng p : points) {
                sdkPoints.add(p.getSDKNode());
            }
            mSDKNode.setPoints(sdkPoints);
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
        }
        return false;
    }

    @Override
    public void setCustomTexture(IBitmapDescriptor descriptor) {
        if (mSDKNode != null) {
            // The texture changes only when the descriptor wraps a Baidu BitmapDescriptor; any
            // other node type is ignored.
            Object sdkNode = descriptor.getSDKNode();
            if (sdkNode instanceof BitmapDescriptor) {
                mSDKNode.setTexture((BitmapDescriptor) sdkNode);
            }
        }
    }
}
