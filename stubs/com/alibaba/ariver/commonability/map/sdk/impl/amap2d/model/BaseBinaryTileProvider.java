// Stand-in for com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model.BaseBinaryTileProvider of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.amap.api.maps2d.model.Tile;
import com.amap.api.maps2d.model.TileProvider;

/**
 * 二进制格式的tileProvider
 */
public abstract class BaseBinaryTileProvider implements TileProvider {

    private static final String TAG = "BaseBinaryTileProvider";

    /**
     * Falls back to NO_TILE whenever getTileData returns null or anything in the lookup or decode
     * throws, so a bad tile never propagates an exception into the map SDK's tile loader.
     */
    @Override
    public Tile getTile(int x, int y, int zoom) {
        Tile res = NO_TILE;
        try {
            byte[] imageBytes = getTileData(x, y, zoom);
            if (imageBytes != null) {
                res = new Tile(getTileWidth(), getTileHeight(), imageBytes);
            }
        } catch (Exception e) {
            RVLogger.e(TAG, e);
        }
        return res;
    }

    /**
     * Returns the raw image bytes for tile (x, y) at zoom z, or null when there is no tile; the
     * bytes are wrapped using getTileWidth() and getTileHeight().
     */
    public abstract byte[] getTileData(int x, int y, int z);
}
