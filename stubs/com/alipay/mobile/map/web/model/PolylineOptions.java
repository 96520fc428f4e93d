// Stand-in for com.alipay.mobile.map.web.model.PolylineOptions of the wallet's web map SDK, which no registry serves.
package com.alipay.mobile.map.web.model;

import java.util.ArrayList;
import java.util.List;

/** What a new line looks like. */
public final class PolylineOptions {
    private final List<LatLng> mPoints = new ArrayList<>();
    private int mColor = 0xff000000;
    private float mWidth = 10;
    private float mZIndex;
    private boolean mVisible = true;
    private boolean mDottedLine;
    private BitmapDescriptor mCustomTexture;
    private List<Integer> mColorValues;

    public PolylineOptions add(LatLng point) { mPoints.add(point); return this; }
    public PolylineOptions addAll(Iterable<LatLng> points) { for (LatLng p : points) { mPoints.add(p); } return this; }
    public PolylineOptions color(int color) { mColor = color; return this; }
    public PolylineOptions width(float width) { mWidth = width; return this; }
    public PolylineOptions zIndex(float zIndex) { mZIndex = zIndex; return this; }
    public PolylineOptions visible(boolean visible) { mVisible = visible; return this; }
    public PolylineOptions setDottedLine(boolean dottedLine) { mDottedLine = dottedLine; return this; }
    public PolylineOptions setCustomTexture(BitmapDescriptor texture) { mCustomTexture = texture; return this; }
    public PolylineOptions colorValues(List<Integer> colors) { mColorValues = colors; return this; }
    public boolean isDottedLine() { return mDottedLine; }
    public BitmapDescriptor getCustomTexture() { return mCustomTexture; }
    public List<Integer> getColorValues() { return mColorValues; }

    public List<LatLng> getPoints() { return mPoints; }
    public int getColor() { return mColor; }
    public float getWidth() { return mWidth; }
    public float getZIndex() { return mZIndex; }
    public boolean isVisible() { return mVisible; }
}
