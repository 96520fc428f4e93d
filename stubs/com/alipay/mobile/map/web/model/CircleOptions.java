// Stand-in for com.alipay.mobile.map.web.model.CircleOptions of the wallet's web map SDK, which no registry serves.
package com.alipay.mobile.map.web.model;

/** What a new circle looks like. */
public final class CircleOptions {
    private LatLng mCenter;
    private double mRadius;
    private int mFillColor;
    private int mStrokeColor = 0xff000000;
    private float mStrokeWidth = 10;
    private float mZIndex;
    private boolean mVisible = true;

    public CircleOptions center(LatLng center) { mCenter = center; return this; }
    public CircleOptions radius(double radius) { mRadius = radius; return this; }
    public CircleOptions fillColor(int color) { mFillColor = color; return this; }
    public CircleOptions strokeColor(int color) { mStrokeColor = color; return this; }
    public CircleOptions strokeWidth(float width) { mStrokeWidth = width; return this; }
    public CircleOptions zIndex(float zIndex) { mZIndex = zIndex; return this; }
    public CircleOptions visible(boolean visible) { mVisible = visible; return this; }

    public LatLng getCenter() { return mCenter; }
    public double getRadius() { return mRadius; }
    public int getFillColor() { return mFillColor; }
    public int getStrokeColor() { return mStrokeColor; }
    public float getStrokeWidth() { return mStrokeWidth; }
    public float getZIndex() { return mZIndex; }
    public boolean isVisible() { return mVisible; }
}
