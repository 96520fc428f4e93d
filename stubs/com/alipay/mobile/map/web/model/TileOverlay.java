// Stand-in for com.alipay.mobile.map.web.model.TileOverlay of the wallet's web map SDK, which no registry serves.
package com.alipay.mobile.map.web.model;

import com.alipay.mobile.map.web.WebMap;

/** A layer of tiles on a map. */
public final class TileOverlay {
    private final WebMap mMap;
    private final String mId;
    private final TileProvider mTileProvider;
    private float mZIndex;
    private boolean mVisible;
    private float mTransparency;

    public TileOverlay(WebMap map, String id, TileOverlayOptions options) {
        mMap = map;
        mId = id;
        mTileProvider = options.getTileProvider();
        mZIndex = options.getZIndex();
        mVisible = options.isVisible();
        mTransparency = options.getTransparency();
    }

    public String getId() { return mId; }
    public TileProvider getTileProvider() { return mTileProvider; }
    public float getZIndex() { return mZIndex; }
    public void setZIndex(float zIndex) { mZIndex = zIndex; }
    public boolean isVisible() { return mVisible; }
    public void setVisible(boolean visible) { mVisible = visible; }
    public float getTransparency() { return mTransparency; }
    public void setTransparency(float transparency) { mTransparency = transparency; }

    /** Drops the cached tiles; this stand-in keeps none (tiles are asked for when drawn). */
    public void clearTileCache() {
    }

    public void remove() {
        mMap.removeOverlay(this);
    }
}
