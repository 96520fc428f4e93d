// Stand-in for com.alipay.mobile.map.web.model.Polyline of the wallet's web map SDK, which no registry serves.
package com.alipay.mobile.map.web.model;

import com.alipay.mobile.map.web.WebMap;

import java.util.ArrayList;
import java.util.List;

/** A line on a map. */
public final class Polyline {
    private final WebMap mMap;
    private final String mId;
    private List<LatLng> mPoints;
    private int mColor;
    private float mWidth;
    private float mZIndex;
    private boolean mVisible;

    public Polyline(WebMap map, String id, PolylineOptions options) {
        mMap = map;
        mId = id;
        mPoints = new ArrayList<>(options.getPoints());
        mColor = options.getColor();
        mWidth = options.getWidth();
        mZIndex = options.getZIndex();
        mVisible = options.isVisible();
    }

    public String getId() { return mId; }
    public List<LatLng> getPoints() { return new ArrayList<>(mPoints); }
    public void setPoints(List<LatLng> points) { mPoints = new ArrayList<>(points); }
    public int getColor() { return mColor; }
    public void setColor(int color) { mColor = color; }
    public float getWidth() { return mWidth; }
    public void setWidth(float width) { mWidth = width; }
    public float getZIndex() { return mZIndex; }
    public void setZIndex(float zIndex) { mZIndex = zIndex; }
    public boolean isVisible() { return mVisible; }
    public void setVisible(boolean visible) { mVisible = visible; }

    public void remove() {
        mMap.removeOverlay(this);
    }
}
