// Stand-in for com.alipay.mobile.map.web.model.Circle of the wallet's web map SDK, which no registry serves.
package com.alipay.mobile.map.web.model;

import com.alipay.mobile.map.web.WebMap;

/** A circle on a map (radius in metres). */
public final class Circle {
    private final WebMap mMap;
    private final String mId;
    private LatLng mCenter;
    private double mRadius;
    private int mFillColor;
    private int mStrokeColor;
    private float mStrokeWidth;
    private float mZIndex;
    private boolean mVisible;

    public Circle(WebMap map, String id, CircleOptions options) {
        mMap = map;
        mId = id;
        mCenter = options.getCenter();
        mRadius = options.getRadius();
        mFillColor = options.getFillColor();
        mStrokeColor = options.getStrokeColor();
        mStrokeWidth = options.getStrokeWidth();
        mZIndex = options.getZIndex();
        mVisible = options.isVisible();
    }

    public String getId() { return mId; }
    public LatLng getCenter() { return mCenter; }
    public void setCenter(LatLng center) { mCenter = center; }
    public double getRadius() { return mRadius; }
    public void setRadius(double radius) { mRadius = radius; }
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
