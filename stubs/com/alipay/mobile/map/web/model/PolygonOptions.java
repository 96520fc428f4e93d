// Stand-in for com.alipay.mobile.map.web.model.PolygonOptions of the wallet's web map SDK, which no registry serves.
package com.alipay.mobile.map.web.model;

import java.util.ArrayList;
import java.util.List;

/** What a new polygon looks like. */
public final class PolygonOptions {
    private final List<LatLng> mPoints = new ArrayList<>();
    private int mFillColor;
    private int mStrokeColor = 0xff000000;
    private float mStrokeWidth = 10;
    private float mZIndex;
    private boolean mVisible = true;

    public PolygonOptions add(LatLng point) { mPoints.add(point); return this; }
    public PolygonOptions addAll(Iterable<LatLng> points) { for (LatLng p : points) { mPoints.add(p); } return this; }
    public PolygonOptions fillColor(int color) { mFillColor = color; return this; }
    public PolygonOptions strokeColor(int color) { mStrokeColor = color; return this; }
    public PolygonOptions strokeWidth(float width) { mStrokeWidth = width; return this; }
    public PolygonOptions zIndex(float zIndex) { mZIndex = zIndex; return this; }
    public PolygonOptions visible(boolean visible) { mVisible = visible; return this; }

    public List<LatLng> getPoints() { return mPoints; }
    public int getFillColor() { return mFillColor; }
    public int getStrokeColor() { return mStrokeColor; }
    public float getStrokeWidth() { return mStrokeWidth; }
    public float getZIndex() { return mZIndex; }
    public boolean isVisible() { return mVisible; }
}
