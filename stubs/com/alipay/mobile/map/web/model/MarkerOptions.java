// Stand-in for com.alipay.mobile.map.web.model.MarkerOptions of the wallet's web map SDK, which no registry serves.
package com.alipay.mobile.map.web.model;

/** What a new marker looks like. */
public final class MarkerOptions {
    private LatLng mPosition;
    private String mTitle;
    private String mSnippet;
    private BitmapDescriptor mIcon;
    private float mAnchorU = 0.5f;
    private float mAnchorV = 1f;
    private boolean mDraggable;
    private boolean mFlat;
    private boolean mVisible = true;
    private float mZIndex;
    private float mRotation;
    private float mAlpha = 1f;

    public MarkerOptions position(LatLng position) { mPosition = position; return this; }
    public MarkerOptions title(String title) { mTitle = title; return this; }
    public MarkerOptions snippet(String snippet) { mSnippet = snippet; return this; }
    public MarkerOptions icon(BitmapDescriptor icon) { mIcon = icon; return this; }
    public MarkerOptions anchor(float u, float v) { mAnchorU = u; mAnchorV = v; return this; }
    public MarkerOptions draggable(boolean draggable) { mDraggable = draggable; return this; }
    public MarkerOptions flat(boolean flat) { mFlat = flat; return this; }
    public MarkerOptions setFlat(boolean flat) { mFlat = flat; return this; }
    public MarkerOptions visible(boolean visible) { mVisible = visible; return this; }
    public MarkerOptions zIndex(float zIndex) { mZIndex = zIndex; return this; }
    public MarkerOptions rotation(float rotation) { mRotation = rotation; return this; }
    public MarkerOptions alpha(float alpha) { mAlpha = alpha; return this; }

    public LatLng getPosition() { return mPosition; }
    public String getTitle() { return mTitle; }
    public String getSnippet() { return mSnippet; }
    public BitmapDescriptor getIcon() { return mIcon; }
    public float getAnchorU() { return mAnchorU; }
    public float getAnchorV() { return mAnchorV; }
    public boolean isDraggable() { return mDraggable; }
    public boolean isFlat() { return mFlat; }
    public boolean isVisible() { return mVisible; }
    public float getZIndex() { return mZIndex; }
    public float getRotation() { return mRotation; }
    public float getAlpha() { return mAlpha; }
}
