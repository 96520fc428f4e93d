// Stand-in for com.baidu.mapapi.map.Polygon of the Baidu Map SDK for Android, which no registry serves.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** A filled polygon on a map. */
public final class Polygon extends Overlay {
    private List<LatLng> mPoints;
    private int mFillColor;
    private Stroke mStroke;

    Polygon(PolygonOptions options) {
        mPoints = new ArrayList<>(options.mPoints);
        mFillColor = options.mFillColor;
        mStroke = options.mStroke;
    }

    public List<LatLng> getPoints() { return new ArrayList<>(mPoints); }

    public void setPoints(List<LatLng> points) {
        if (points == null || points.size() < 3) {
            throw new IllegalArgumentException("a polygon takes at least 3 points");
        }
        mPoints = new ArrayList<>(points);
    }

    public int getFillColor() { return mFillColor; }
    public void setFillColor(int color) { mFillColor = color; }
    public Stroke getStroke() { return mStroke; }
    public void setStroke(Stroke stroke) { mStroke = stroke; }
}
