// Stand-in for com.google.android.gms.maps.model.PolylineOptions of the Google Maps SDK for Android (play-services-maps), which no registry serves.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** What a new line looks like. */
public final class PolylineOptions {
    private final List<LatLng> mPoints = new ArrayList<>();
    private int mColor = 0xff000000;
    private float mWidth = 10;
    private float mZIndex;
    private boolean mVisible = true;

    public PolylineOptions add(LatLng point) { mPoints.add(point); return this; }
    public PolylineOptions addAll(Iterable<LatLng> points) { for (LatLng p : points) { mPoints.add(p); } return this; }
    public PolylineOptions color(int color) { mColor = color; return this; }
    public PolylineOptions width(float width) { mWidth = width; return this; }
    public PolylineOptions zIndex(float zIndex) { mZIndex = zIndex; return this; }
    public PolylineOptions visible(boolean visible) { mVisible = visible; return this; }

    public List<LatLng> getPoints() { return mPoints; }
    public int getColor() { return mColor; }
    public float getWidth() { return mWidth; }
    public float getZIndex() { return mZIndex; }
    public boolean isVisible() { return mVisible; }
}
