// Stand-in for com.alipay.mobile.map.web.model.TileOverlayOptions of the wallet's web map SDK, which no registry serves.
package com.alipay.mobile.map.web.model;

/** A layer of tiles over the map. */
public final class TileOverlayOptions {
    private TileProvider mTileProvider;
    private float mZIndex;
    private boolean mVisible = true;
    private float mTransparency;

    public TileOverlayOptions tileProvider(TileProvider tileProvider) { mTileProvider = tileProvider; return this; }
    public TileOverlayOptions zIndex(float zIndex) { mZIndex = zIndex; return this; }
    public TileOverlayOptions visible(boolean visible) { mVisible = visible; return this; }
    public TileOverlayOptions transparency(float transparency) { mTransparency = transparency; return this; }

    public TileProvider getTileProvider() { return mTileProvider; }
    public float getZIndex() { return mZIndex; }
    public boolean isVisible() { return mVisible; }
    public float getTransparency() { return mTransparency; }
}
