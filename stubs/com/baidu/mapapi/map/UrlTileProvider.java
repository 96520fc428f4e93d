// Stand-in for com.baidu.mapapi.map.UrlTileProvider of the Baidu Map SDK for Android, which no registry serves.
package com.baidu.mapapi.map;

/** Tiles from a URL template with {x}, {y} and {z}, for the zoom levels given. */
public abstract class UrlTileProvider implements TileProvider {
    public abstract String getTileUrl();

    public int getMaxDisLevel() {
        return 21;
    }

    public int getMinDisLevel() {
        return 3;
    }
}
