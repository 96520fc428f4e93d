/*
 * Collects web tile overlay settings, forwarding z-index and URL tile providers to a
 * TileOverlayOptions created in the constructor. Cache settings and binary tile providers are not
 * forwarded: those methods only log a warning and return this, so chains keep working but the
 * values are dropped.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.web.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ITileOverlayOptions;
import com.alibaba.ariver.commonability.map.sdk.impl.web.WebMapSDKNode;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mobile.map.web.model.TileOverlayOptions;
import com.alipay.mobile.map.web.model.UrlTileProvider;

import java.net.URL;

public class TileOverlayOptionsImpl extends WebMapSDKNode<TileOverlayOptions> implements ITileOverlayOptions<TileOverlayOptions> {
    private static final String TAG = "TileOverlayOptionsImpl";
    public TileOverlayOptionsImpl() {
        super(new TileOverlayOptions());
    }

    @Override
    public ITileOverlayOptions<TileOverlayOptions> diskCacheEnabled(boolean diskCacheEnabled) {
        RVLogger.w(TAG, "diskCacheEnabled is not found");
        return this;
    }

    @Override
    public ITileOverlayOptions<TileOverlayOptions> diskCacheDir(String diskCacheDir) {
        RVLogger.w(TAG, "diskCacheDir is not found");
        return this;
    }

    @Override
    public ITileOverlayOptions<TileOverlayOptions> diskCacheSize(int diskCacheSize) {
        RVLogger.w(TAG, "diskCacheSize is not found");
        return this;
    }

    @Override
    public ITileOverlayOptions<TileOverlayOptions> memoryCacheEnabled(boolean memoryCacheEnabled) {
        RVLogger.w(TAG, "memoryCacheEnabled is not found");
        return this;
    }

    @Override
    public ITileOverlayOptions<TileOverlayOptions> memCacheSize(int mCacheSize) {
        RVLogger.w(TAG, "memCacheSize is not found");
        return this;
    }

    @Override
    public ITileOverlayOptions<TileOverlayOptions> zIndex(float zIndex) {
        mSDKNode.zIndex(zIndex);
        return this;
    }

    /**
     * Adapts the caller's provider to a web UrlTileProvider. Tile width and height are read once,
     * at the time of this call, while each getTileUrl request goes to the caller's provider with
     * the same x, y and zoom. A null provider forwards null to the options instead of an adapter.
     */
    @Override
    public ITileOverlayOptions<TileOverlayOptions> tileProvider(ITileOverlayOptions.IUrlTileProvider tileProvider) {
        if (null != tileProvider) {
            mSDKNode.tileProvider(new UrlTileProvider(tileProvider.getTileWidth(), tileProvider.getTileHeight()) {
                @Override
                public URL getTileUrl(int x, int y, int zoom) {
                    return tileProvider.getTileUrl(x, y, zoom);
                }
            });
        } else {
            mSDKNode.tileProvider(null);
        }
        return this;
    }

    /**
     * Binary providers are not adapted, and any URL provider set earlier stays in place.
     */
    @Override
    public ITileOverlayOptions<TileOverlayOptions> tileProvider(IBinaryTileProvider tileProvider) {
        RVLogger.w(TAG, "binary tileProvider is not found");
        return this;
    }
}
