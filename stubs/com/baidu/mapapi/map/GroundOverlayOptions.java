// Stand-in for com.baidu.mapapi.map.GroundOverlayOptions of the Baidu Map SDK for Android, which no registry serves.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/** An image laid on the map over a box. */
public final class GroundOverlayOptions extends OverlayOptions {
    BitmapDescriptor mImage;
    LatLngBounds mBounds;
    float mTransparency = 1f;
    float mAnchorX = 0.5f;
    float mAnchorY = 0.5f;

    public GroundOverlayOptions image(BitmapDescriptor image) { mImage = image; return this; }
    public GroundOverlayOptions positionFromBounds(LatLngBounds bounds) { mBounds = bounds; return this; }
    public GroundOverlayOptions transparency(float transparency) { mTransparency = transparency; return this; }
    public GroundOverlayOptions anchor(float x, float y) { mAnchorX = x; mAnchorY = y; return this; }
    public GroundOverlayOptions zIndex(int zIndex) { mZIndex = zIndex; return this; }
    public GroundOverlayOptions visible(boolean visible) { mVisible = visible; return this; }

    public BitmapDescriptor getImage() { return mImage; }
    public LatLngBounds getBounds() { return mBounds; }
    public float getTransparency() { return mTransparency; }

    @Override
    Overlay newOverlay() {
        return new GroundOverlay(this);
    }
}
