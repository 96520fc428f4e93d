// Stand-in for com.baidu.mapapi.map.PolylineOptions of the Baidu Map SDK for Android, which no registry serves.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** What a new line looks like (2 to 10000 points). */
public final class PolylineOptions extends OverlayOptions {
    List<LatLng> mPoints = new ArrayList<>();
    int mColor = 0xff000000;
    int mWidth = 5;
    boolean mDottedLine;
    BitmapDescriptor mCustomTexture;
    List<Integer> mColorsValues;

    public PolylineOptions points(List<LatLng> points) {
        if (points == null || points.size() < 2) {
            throw new IllegalArgumentException("a line takes at least 2 points");
        }
        mPoints = new ArrayList<>(points);
        return this;
    }

    public PolylineOptions color(int color) { mColor = color; return this; }
    public PolylineOptions width(int width) { mWidth = width; return this; }
    public PolylineOptions dottedLine(boolean dottedLine) { mDottedLine = dottedLine; return this; }
    public PolylineOptions customTexture(BitmapDescriptor texture) { mCustomTexture = texture; return this; }
    public PolylineOptions colorsValues(List<Integer> colors) { mColorsValues = colors; return this; }
    public PolylineOptions zIndex(int zIndex) { mZIndex = zIndex; return this; }
    public PolylineOptions visible(boolean visible) { mVisible = visible; return this; }

    public List<LatLng> getPoints() { return mPoints; }
    public int getColor() { return mColor; }
    public int getWidth() { return mWidth; }

    @Override
    Overlay newOverlay() {
        return new Polyline(this);
    }
}
