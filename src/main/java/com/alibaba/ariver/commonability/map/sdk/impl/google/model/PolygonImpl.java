/*
 * Forwards IPolygon calls to a Google Polygon already on the map, translating wrapper coordinates
 * into LatLng lists. Every method first checks the wrapped node, so with a null node the setters
 * do nothing and isVisible reports false.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.google.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.IPolygon;
import com.alibaba.ariver.commonability.map.sdk.impl.google.GoogleMapSDKNode;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;

import java.util.ArrayList;
import java.util.List;

public class PolygonImpl extends GoogleMapSDKNode<Polygon> implements IPolygon<Polygon> {

    public PolygonImpl(Polygon node) {
        super(node);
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
        // A null list is ignored and the current outline stays; any non-null list, even an empty
        // one, is passed on.
        if (points == null) {
            return;
        }
        if (mSDKNode != null) {
            // Builds a fresh list that replaces the whole outline; unlike PolygonOptionsImpl.add
            // there is no instanceof check, so each element must be non-null and wrap a Google
            // LatLng for the cast to succeed.
            List<LatLng> list = new ArrayList<>();
            for (ILatLng latLng : points) {
                list.add((LatLng) latLng.getSDKNode());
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
    public void setFillColor(int fillColor) {
        if (mSDKNode != null) {
            mSDKNode.setFillColor(fillColor);
        }
    }

    @Override
    public void setZIndex(float zIndex) {
        if (mSDKNode != null) {
            mSDKNode.setZIndex(zIndex);
        }
    }
}
