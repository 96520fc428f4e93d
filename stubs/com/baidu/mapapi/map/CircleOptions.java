// Stand-in for com.baidu.mapapi.map.CircleOptions of the Baidu Map SDK for Android, which no registry serves.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** What a new circle looks like (radius in metres). */
public final class CircleOptions extends OverlayOptions {
    LatLng mCenter;
    int mRadius;
    int mFillColor = 0xff000000;
    Stroke mStroke = new Stroke(5, 0xff000000);

    public CircleOptions center(LatLng center) { mCenter = center; return this; }
    public CircleOptions radius(int radius) { mRadius = radius; return this; }
    public CircleOptions fillColor(int color) { mFillColor = color; return this; }
    public CircleOptions stroke(Stroke stroke) { mStroke = stroke; return this; }
    public CircleOptions zIndex(int zIndex) { mZIndex = zIndex; return this; }
    public CircleOptions visible(boolean visible) { mVisible = visible; return this; }

    public LatLng getCenter() { return mCenter; }
    public int getRadius() { return mRadius; }
    public int getFillColor() { return mFillColor; }
    public Stroke getStroke() { return mStroke; }

    @Override
    Overlay newOverlay() {
        return new Circle(this);
    }
}
