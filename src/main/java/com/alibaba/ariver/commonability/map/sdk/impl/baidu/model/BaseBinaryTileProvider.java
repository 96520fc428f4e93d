/*
 * Turns tile bytes supplied by a subclass into Baidu map tiles. The SDK calls getTile, which asks
 * getTileData for one tile's bytes and wraps them with the subclass's pixel width and height.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.baidu.model;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.baidu.mapapi.map.Tile;
import com.baidu.mapapi.map.TileProvider;

public abstract class BaseBinaryTileProvider implements TileProvider {
    private static final String TAG = "BaseBinaryTileProvider";

    public Tile getTile(int x, int y, int zoom) {
        Tile result = null;
        try {
            // A null array or any exception from the subclass yields a null tile. The exception is
            // logged here and not passed on to the SDK.
            byte[] bytes = getTileData(x, y, zoom);
            if (bytes != null) {
                result = new Tile(getTileWidth(), getTileHeight(), bytes);
            }
        } catch (Exception ex) {
            RVLogger.e(TAG, ex);
        }
        return result;
    }

    /**
     * 瓦片宽度尺寸，单位：像素
     */
    public abstract int getTileWidth();

    /**
     * 瓦片高度尺寸，单位：像素
     */
    public abstract int getTileHeight();

    /**
     * 重写该方法提供瓦片图片byte数组图片数据
     */
    public abstract byte[] getTileData(int x, int y, int zoom);

}
