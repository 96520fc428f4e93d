// Stand-in for com.baidu.mapapi.map.MarkerOptions of the Baidu Map SDK for Android, which no registry serves.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** What a new marker looks like. */
public final class MarkerOptions extends OverlayOptions {
    LatLng mPosition;
    String mTitle;
    BitmapDescriptor mIcon;
    float mAnchorX = 0.5f;
    float mAnchorY = 1f;
    boolean mDraggable;
    boolean mFlat;
    float mRotate;

    public MarkerOptions position(LatLng position) { mPosition = position; return this; }
    public MarkerOptions title(String title) { mTitle = title; return this; }
    public MarkerOptions icon(BitmapDescriptor icon) { mIcon = icon; return this; }
    public MarkerOptions anchor(float x, float y) { mAnchorX = x; mAnchorY = y; return this; }
    public MarkerOptions draggable(boolean draggable) { mDraggable = draggable; return this; }
    public MarkerOptions flat(boolean flat) { mFlat = flat; return this; }
    public MarkerOptions rotate(float rotate) { mRotate = rotate; return this; }
    public MarkerOptions zIndex(int zIndex) { mZIndex = zIndex; return this; }
    public MarkerOptions visible(boolean visible) { mVisible = visible; return this; }

    public LatLng getPosition() { return mPosition; }
    public String getTitle() { return mTitle; }
    public BitmapDescriptor getIcon() { return mIcon; }

    @Override
    Overlay newOverlay() {
        return new Marker(this);
    }
}
