// Stand-in for com.baidu.mapapi.map.TileOverlay of the Baidu Map SDK for Android, which no registry serves.
package com.baidu.mapapi.map;

/** A layer of tiles on a map. */
public final class TileOverlay {
    private final BaiduMap mMap;
    private final TileProvider mTileProvider;

    TileOverlay(BaiduMap map, TileProvider tileProvider) {
        mMap = map;
        mTileProvider = tileProvider;
    }

    public TileProvider getTileProvider() {
        return mTileProvider;
    }

    /** Drops the cached tiles; this stand-in keeps none. */
    public void clearTileCache() {
    }

    public void removeTileOverlay() {
        mMap.removeTileOverlay(this);
    }
}
