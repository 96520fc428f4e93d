// Stand-in for com.baidu.mapapi.map.Circle of the Baidu Map SDK for Android, which no registry serves.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** A circle on a map. */
public final class Circle extends Overlay {
    private LatLng mCenter;
    private int mRadius;
    private int mFillColor;
    private Stroke mStroke;

    Circle(CircleOptions options) {
        mCenter = options.mCenter;
        mRadius = options.mRadius;
        mFillColor = options.mFillColor;
        mStroke = options.mStroke;
    }

    public LatLng getCenter() { return mCenter; }
    public void setCenter(LatLng center) { mCenter = center; }
    public int getRadius() { return mRadius; }
    public void setRadius(int radius) { mRadius = radius; }
    public int getFillColor() { return mFillColor; }
    public void setFillColor(int color) { mFillColor = color; }
    public Stroke getStroke() { return mStroke; }
    public void setStroke(Stroke stroke) { mStroke = stroke; }
}
