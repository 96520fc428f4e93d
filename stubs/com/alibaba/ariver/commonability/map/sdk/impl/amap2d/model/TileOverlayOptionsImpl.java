// Stand-in for com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model.TileOverlayOptionsImpl of the mini-program engine's map layer (Ariver common abilities), which no registry serves: the AMap 2D SDK's object behind the map interface.
package com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ITileOverlayOptions;
import com.alibaba.ariver.commonability.map.sdk.impl.amap2d.AMap2DSDKNode;
import com.amap.api.maps2d.model.TileOverlayOptions;
import com.amap.api.maps2d.model.UrlTileProvider;

import java.net.URL;

/**
 * Adapts the AMap 2D Maps TileOverlayOptions to the map SDK interface; every setter returns this so
 * calls can be chained.
 */
public class TileOverlayOptionsImpl
        extends AMap2DSDKNode<TileOverlayOptions>
        implements ITileOverlayOptions<TileOverlayOptions> {

    public TileOverlayOptionsImpl() {
        super(new TileOverlayOptions());
    }

    @Override
    public ITileOverlayOptions<TileOverlayOptions> zIndex(float zIndex) {
        mSDKNode.zIndex(zIndex);
        return this;
    }

    @Override
    public ITileOverlayOptions<TileOverlayOptions> tileProvider(final IUrlTileProvider tileProvider) {
        if (tileProvider != null) {
            // Tile width and height are read once here, when the AMap 2D provider is built, so
            // later changes in the wrapped provider do not reach it.
            mSDKNode.tileProvider(new UrlTileProvider(tileProvider.getTileWidth(), tileProvider.getTileHeight()) {
                @Override
                public URL getTileUrl(int xTile, int yTile, int zoom) {
                    return tileProvider.getTileUrl(xTile, yTile, zoom);
                }
            });
        } else {
            // Passing null clears any provider set earlier rather than leaving it in place.
            mSDKNode.tileProvider(null);
        }
        return this;
    }

    @Override
    public ITileOverlayOptions<TileOverlayOptions> tileProvider(final IBinaryTileProvider tileProvider) {
        if (tileProvider != null) {
            // The width, height and tile data are asked of the wrapped provider on each call,
            // unlike the URL provider above.
            mSDKNode.tileProvider(new BaseBinaryTileProvider() {
                @Override
                public int getTileWidth() {
                    return tileProvider.getTileWidth();
                }

                @Override
                public int getTileHeight() {
                    return tileProvider.getTileHeight();
                }

                @Override
                public byte[] getTileData(int xTile, int yTile, int zoom) {
                    return tileProvider.getTileData(xTile, yTile, zoom);
                }
            });
        } else {
            mSDKNode.tileProvider(null);
        }
        return this;
    }

    /**
     * The disk and memory cache settings below are accepted for the interface but have no effect
     * on the AMap 2D options.
     */
    @Override
    public ITileOverlayOptions<TileOverlayOptions> diskCacheDir(String diskCacheDir) {
        return this;
    }

    @Override
    public ITileOverlayOptions<TileOverlayOptions> diskCacheEnabled(boolean diskCacheEnabled) {
        return this;
    }

    @Override
    public ITileOverlayOptions<TileOverlayOptions> diskCacheSize(int diskCacheSize) {
        return this;
    }

    @Override
    public ITileOverlayOptions<TileOverlayOptions> memCacheSize(int memCacheSize) {
        return this;
    }

    @Override
    public ITileOverlayOptions<TileOverlayOptions> memoryCacheEnabled(boolean memoryCacheEnabled) {
        return this;
    }

}
