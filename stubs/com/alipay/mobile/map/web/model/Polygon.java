// Stand-in for com.alipay.mobile.map.web.model.Polygon of the wallet's web map SDK, which no registry serves.
package com.alipay.mobile.map.web.model;

import com.alipay.mobile.map.web.WebMap;

import java.util.ArrayList;
import java.util.List;

/** A filled polygon on a map. */
public final class Polygon {
    private final WebMap mMap;
    private final String mId;
    private List<LatLng> mPoints;
    private int mFillColor;
    private int mStrokeColor;
    private float mStrokeWidth;
    private float mZIndex;
    private boolean mVisible;

    public Polygon(WebMap map, String id, PolygonOptions options) {
        mMap = map;
        mId = id;
        mPoints = new ArrayList<>(options.getPoints());
        mFillColor = options.getFillColor();
        mStrokeColor = options.getStrokeColor();
        mStrokeWidth = options.getStrokeWidth();
        mZIndex = options.getZIndex();
        mVisible = options.isVisible();
    }

    public String getId() { return mId; }
    public List<LatLng> getPoints() { return new ArrayList<>(mPoints); }
    public void setPoints(List<LatLng> points) { mPoints = new ArrayList<>(points); }
    public int getFillColor() { return mFillColor; }
    public void setFillColor(int color) { mFillColor = color; }
    public int getStrokeColor() { return mStrokeColor; }
    public void setStrokeColor(int color) { mStrokeColor = color; }
    public float getStrokeWidth() { return mStrokeWidth; }
    public void setStrokeWidth(float width) { mStrokeWidth = width; }
    public float getZIndex() { return mZIndex; }
    public void setZIndex(float zIndex) { mZIndex = zIndex; }
    public boolean isVisible() { return mVisible; }
    public void setVisible(boolean visible) { mVisible = visible; }

    public void remove() {
        mMap.removeOverlay(this);
    }
}
