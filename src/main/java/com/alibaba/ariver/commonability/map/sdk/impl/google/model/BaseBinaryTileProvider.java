/*
 * Adapts a byte-array tile source to the SDK TileProvider: subclasses supply encoded tile bytes
 * and one fixed tile size, and getTile wraps them in a Tile.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.google.model;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

public abstract class BaseBinaryTileProvider implements TileProvider {
    private static final String TAG = "BaseBinaryTileProvider";

    public abstract int getTileWidth();
    public abstract int getTileHeight();
    public abstract byte[] getTileData(int x, int y, int zoom);

    @Override
    public Tile getTile(int x, int y, int zoom) {
        // Starts as NO_TILE, so a null result or any exception yields "no tile" rather than null.
        Tile tile = TileProvider.NO_TILE;
        try {
            byte[] tileData = getTileData(x, y, zoom);
            if (tileData != null) {
                tile = new Tile(getTileWidth(),
                        getTileHeight(), tileData);
            }
        } catch (Exception e) {
            RVLogger.e(TAG, e);
        }
        return tile;
    }
}
