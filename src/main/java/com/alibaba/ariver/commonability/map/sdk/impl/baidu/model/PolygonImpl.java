/*
 * Wraps a drawn Baidu Polygon and forwards changes to visibility, points, colours, stroke and
 * z-order, converting engine-neutral types on the way in. Each method does nothing, or returns
 * false, when the wrapped polygon is null. Baidu keeps stroke width and colour together in one
 * Stroke object. Each stroke setter therefore builds a new Stroke that copies the other value from
 * the current one.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.baidu.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.IPolygon;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.BaiduMapSDKNode;
import com.baidu.mapapi.map.Polygon;
import com.baidu.mapapi.map.Stroke;

import java.util.ArrayList;
import java.util.List;

public class PolygonImpl extends BaiduMapSDKNode<Polygon> implements IPolygon<Polygon> {
    public PolygonImpl(Polygon sdkNode) {
        super(sdkNode);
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
        if (mSDKNode != null) {
            return mSDKNode.isVisible();
        }
        return false;
    }

    @Override
    public void setPoints(List<ILatLng> points) {
        if (points == null) {
            return;
        }
        if (mSDKNode != null) {
            // Each wrapper is unwrapped to its SDK node without a type check. The raw List type
            // lets these Object nodes be passed to the Baidu setter.
            List sdkPoints = new ArrayList<>();
            for (ILatLng p : points) {
                sdkPoints.add(p.getSDKNode());
            }
            mSDKNode.setPoints(sdkPoints);
        }
    }

    @Override
    public void setStrokeWidth(float width) {
        if (mSDKNode != null) {
            // The width is truncated to an int, so 2.8 gives 2; if there is no stroke yet, colour
            // 0 is used.
            Stroke stroke = (mSDKNode.getStroke() != null) ? new Stroke((int)width, mSDKNode.getStroke().color) : new Stroke((int)width, 0);
            mSDKNode.setStroke(stroke);
        }
    }

    @Override
    public void setStrokeColor(int color) {
        if (mSDKNode != null) {
            // Keeps the current width; if there is no stroke yet, the width is -1.
            Stroke stroke = (mSDKNode.getStroke() != null) ? new Stroke(mSDKNode.getStroke().strokeWidth, color) :  new Stroke(-1, color);
            mSDKNode.setStroke(stroke);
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
            // Truncating cast, so z-indexes 1.2 and 1.9 both become 1.
            mSDKNode.setZIndex((int)zIndex);
        }
    }
}
