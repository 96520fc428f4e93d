// Stand-in for com.alipay.mobile.map.web.model.GroundOverlay of the wallet's web map SDK, which no registry serves.
package com.alipay.mobile.map.web.model;

import com.alipay.mobile.map.web.WebMap;

/** An image laid on a map. */
public final class GroundOverlay {
    private final WebMap mMap;
    private final String mId;
    private BitmapDescriptor mImage;
    private LatLngBounds mBounds;
    private float mTransparency;
    private float mZIndex;
    private boolean mVisible;

    public GroundOverlay(WebMap map, String id, GroundOverlayOptions options) {
        mMap = map;
        mId = id;
        mImage = options.getImage();
        mBounds = options.getBounds();
        mTransparency = options.getTransparency();
        mZIndex = options.getZIndex();
        mVisible = options.isVisible();
    }

    public String getId() { return mId; }
    public void setImage(BitmapDescriptor image) { mImage = image; }
    public BitmapDescriptor getImage() { return mImage; }
    public LatLngBounds getBounds() { return mBounds; }
    public void setPositionFromBounds(LatLngBounds bounds) { mBounds = bounds; }
    public float getTransparency() { return mTransparency; }
    public void setTransparency(float transparency) { mTransparency = transparency; }
    public float getZIndex() { return mZIndex; }
    public void setZIndex(float zIndex) { mZIndex = zIndex; }
    public boolean isVisible() { return mVisible; }
    public void setVisible(boolean visible) { mVisible = visible; }

    public void remove() {
        mMap.removeOverlay(this);
    }
}
