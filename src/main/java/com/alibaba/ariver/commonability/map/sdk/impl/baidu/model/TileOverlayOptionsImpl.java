/*
 * Builds a Baidu TileOverlayOptions from neutral tile providers. It adapts either a URL-based or a
 * byte-based provider into a Baidu provider, and both adapters report the same fixed zoom range.
 * The two tileProvider overloads write the same single provider slot, so the last call wins and
 * passing null clears it. Every cache setter and zIndex only returns this and changes nothing on
 * the Baidu options.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.baidu.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ITileOverlayOptions;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.BaiduMapSDKNode;
import com.baidu.mapapi.map.TileOverlayOptions;

import java.net.URL;

public class TileOverlayOptionsImpl extends BaiduMapSDKNode<TileOverlayOptions> implements ITileOverlayOptions<TileOverlayOptions> {

    //百度提供的tile 瓦片放大缩小级别
    private static final int MAX_LEVEL = 21;
    /**
     * Both adapters return MAX_LEVEL and MIN_LEVEL from getMaxDisLevel and getMinDisLevel,
     * whatever range the wrapped provider supports.
     */
    private static final int MIN_LEVEL = 4;

    public TileOverlayOptionsImpl() {
        super(new TileOverlayOptions());
    }

    /**
     * 设置URLTileProvider，根据图片在线url加载在线图片
     */
    @Override
    public ITileOverlayOptions<TileOverlayOptions> tileProvider(IUrlTileProvider urlTileProvider) {

        if (urlTileProvider != null){
            // Width, height and tile URL are read from urlTileProvider on each call rather than
            // copied here, so later changes in that provider show through.
            mSDKNode.tileProvider(new BaseUrlTileProvider() {
                @Override
                public int getTileWidth() {
                    return urlTileProvider.getTileWidth();
                }

                @Override
                public int getTileHeight() {
                    return urlTileProvider.getTileHeight();
                }

                @Override
                public URL getTileUrl(int zoom, int row, int column) {
                    return urlTileProvider.getTileUrl(zoom, row, column);
                }

                public int getMaxDisLevel() {
                    return MAX_LEVEL;
                }

                public int getMinDisLevel() {
                    return MIN_LEVEL;
                }
            });
        }else {
            // Clears any provider set earlier by either overload.
            mSDKNode.tileProvider(null);
        }

        return this;
    }

    /**
     * 设置TileProvider，根据图片byte流加载离线图片，最终ITileOverlay以图片方式显示。
     */
    @Override
    public ITileOverlayOptions<TileOverlayOptions> tileProvider(IBinaryTileProvider iTileProvider) {

        if (iTileProvider != null){
            // Tile bytes are fetched from iTileProvider per zoom, row and column only when a tile
            // is asked for.
            mSDKNode.tileProvider(new BaseBinaryTileProvider() {
                @Override
                public int getTileWidth() {
                    return iTileProvider.getTileWidth();
                }

                @Override
                public int getTileHeight() {
                    return iTileProvider.getTileHeight();
                }

                @Override
                public byte[] getTileData(int zoom, int row, int column) {
                    return iTileProvider.getTileData(zoom, row, column);
                }

                public int getMaxDisLevel() {
                    return MAX_LEVEL;
                }

                public int getMinDisLevel() {
                    return MIN_LEVEL;
                }
            });
        }else {
            // Clears any provider set earlier by either overload.
            mSDKNode.tileProvider(null);
        }

        return this;
    }

    /**
     * 设置磁盘缓存目录，此处不生效
     */
    @Override
    public ITileOverlayOptions<TileOverlayOptions> diskCacheDir(String cacheDir) {
        return this;
    }

    /**
     * 设置是否开启磁盘缓存，此处不生效
     */
    @Override
    public ITileOverlayOptions<TileOverlayOptions> diskCacheEnabled(boolean enable) {
        return this;
    }

    /**
     * 设置磁盘缓存大小，此处不生效
     */
    @Override
    public ITileOverlayOptions<TileOverlayOptions> diskCacheSize(int maxSize) {
        return this;
    }

    /**
     * 设置内存缓存大小，此处不生效
     */
    @Override
    public ITileOverlayOptions<TileOverlayOptions> memCacheSize(int memCacheSize) {
        return this;
    }

    //是否在内存中开启缓存，此处不生效
    @Override
    public ITileOverlayOptions<TileOverlayOptions> memoryCacheEnabled(boolean enable) {
        return this;
    }

    /**
     * 设置Tile层的层级，此处不生效
     */
    @Override
    public ITileOverlayOptions<TileOverlayOptions> zIndex(float zIndex) {
        return this;
    }
}
