// Stand-in for com.baidu.mapapi.map.PolygonOptions of the Baidu Map SDK for Android, which no registry serves.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** What a new polygon looks like (3 points or more). */
public final class PolygonOptions extends OverlayOptions {
    List<LatLng> mPoints = new ArrayList<>();
    int mFillColor = 0xff000000;
    Stroke mStroke = new Stroke(5, 0xff000000);

    public PolygonOptions points(List<LatLng> points) {
        if (points == null || points.size() < 3) {
            throw new IllegalArgumentException("a polygon takes at least 3 points");
        }
        mPoints = new ArrayList<>(points);
        return this;
    }

    public PolygonOptions fillColor(int color) { mFillColor = color; return this; }
    public PolygonOptions stroke(Stroke stroke) { mStroke = stroke; return this; }
    public PolygonOptions zIndex(int zIndex) { mZIndex = zIndex; return this; }
    public PolygonOptions visible(boolean visible) { mVisible = visible; return this; }

    public List<LatLng> getPoints() { return mPoints; }
    public int getFillColor() { return mFillColor; }
    public Stroke getStroke() { return mStroke; }

    @Override
    Overlay newOverlay() {
        return new Polygon(this);
    }
}
