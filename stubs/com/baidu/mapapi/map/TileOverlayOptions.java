// Stand-in for com.baidu.mapapi.map.TileOverlayOptions of the Baidu Map SDK for Android, which no registry serves.
package com.baidu.mapapi.map;

/** A layer of tiles over the map. */
public final class TileOverlayOptions {
    private TileProvider mTileProvider;

    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        mTileProvider = tileProvider;
        return this;
    }

    public TileProvider getTileProvider() {
        return mTileProvider;
    }
}
