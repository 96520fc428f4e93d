// Stand-in for com.baidu.mapapi.map.GroundOverlay of the Baidu Map SDK for Android, which no registry serves.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

/** An image laid on a map. */
public final class GroundOverlay extends Overlay {
    private BitmapDescriptor mImage;
    private LatLngBounds mBounds;
    private float mTransparency;

    GroundOverlay(GroundOverlayOptions options) {
        mImage = options.mImage;
        mBounds = options.mBounds;
        mTransparency = options.mTransparency;
    }

    public BitmapDescriptor getImage() { return mImage; }
    public void setImage(BitmapDescriptor image) { mImage = image; }
    public LatLngBounds getBounds() { return mBounds; }
    public void setPositionFromBounds(LatLngBounds bounds) { mBounds = bounds; }
    public float getTransparency() { return mTransparency; }
    public void setTransparency(float transparency) { mTransparency = transparency; }
}
