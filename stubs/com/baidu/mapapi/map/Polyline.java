// Stand-in for com.baidu.mapapi.map.Polyline of the Baidu Map SDK for Android, which no registry serves.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** A line on a map. */
public final class Polyline extends Overlay {
    private List<LatLng> mPoints;
    private int mColor;
    private int mWidth;
    private boolean mDottedLine;
    private BitmapDescriptor mTexture;

    Polyline(PolylineOptions options) {
        mPoints = new ArrayList<>(options.mPoints);
        mColor = options.mColor;
        mWidth = options.mWidth;
        mDottedLine = options.mDottedLine;
        mTexture = options.mCustomTexture;
    }

    public List<LatLng> getPoints() { return new ArrayList<>(mPoints); }

    public void setPoints(List<LatLng> points) {
        if (points == null || points.size() < 2) {
            throw new IllegalArgumentException("a line takes at least 2 points");
        }
        mPoints = new ArrayList<>(points);
    }

    public int getColor() { return mColor; }
    public void setColor(int color) { mColor = color; }
    public int getWidth() { return mWidth; }
    public void setWidth(int width) { mWidth = width; }
    public boolean isDottedLine() { return mDottedLine; }
    public void setDottedLine(boolean dottedLine) { mDottedLine = dottedLine; }
    public BitmapDescriptor getTexture() { return mTexture; }
    public void setTexture(BitmapDescriptor texture) { mTexture = texture; }
}
