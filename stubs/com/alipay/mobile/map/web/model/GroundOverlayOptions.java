// Stand-in for com.alipay.mobile.map.web.model.GroundOverlayOptions of the wallet's web map SDK, which no registry serves.
package com.alipay.mobile.map.web.model;

/** An image laid on the map over a box. */
public final class GroundOverlayOptions {
    private BitmapDescriptor mImage;
    private LatLngBounds mBounds;
    private float mTransparency;
    private float mZIndex;
    private boolean mVisible = true;
    private float mAnchorU = 0.5f;
    private float mAnchorV = 0.5f;
    private float mBearing;

    public GroundOverlayOptions image(BitmapDescriptor image) { mImage = image; return this; }
    public GroundOverlayOptions positionFromBounds(LatLngBounds bounds) { mBounds = bounds; return this; }
    public GroundOverlayOptions transparency(float transparency) { mTransparency = transparency; return this; }
    public GroundOverlayOptions zIndex(float zIndex) { mZIndex = zIndex; return this; }
    public GroundOverlayOptions visible(boolean visible) { mVisible = visible; return this; }
    public GroundOverlayOptions bearing(float bearing) { mBearing = bearing; return this; }
    public GroundOverlayOptions anchor(float u, float v) { mAnchorU = u; mAnchorV = v; return this; }

    public BitmapDescriptor getImage() { return mImage; }
    public LatLngBounds getBounds() { return mBounds; }
    public float getTransparency() { return mTransparency; }
    public float getZIndex() { return mZIndex; }
    public boolean isVisible() { return mVisible; }
    public float getAnchorU() { return mAnchorU; }
    public float getAnchorV() { return mAnchorV; }
    public float getBearing() { return mBearing; }
}
