// Stand-in for com.alibaba.ariver.commonability.map.sdk.api.model.ITileOverlayOptions of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKNode;

import java.net.URL;

public interface ITileOverlayOptions<T> extends IMapSDKNode<T> {
    ITileOverlayOptions<T> zIndex(float zIndex);

    ITileOverlayOptions<T> tileProvider(IUrlTileProvider provider);

    ITileOverlayOptions<T> tileProvider(IBinaryTileProvider provider);

    ITileOverlayOptions<T> diskCacheDir(String dir);

    ITileOverlayOptions<T> diskCacheEnabled(boolean enabled);

    ITileOverlayOptions<T> diskCacheSize(int size);

    ITileOverlayOptions<T> memCacheSize(int size);

    ITileOverlayOptions<T> memoryCacheEnabled(boolean enabled);

    interface ITileProvider {
        int getTileWidth();

        int getTileHeight();
    }

    interface IUrlTileProvider extends ITileProvider {
        URL getTileUrl(int x, int y, int zoom);
    }

    interface IBinaryTileProvider extends ITileProvider {
        byte[] getTileData(int x, int y, int zoom);
    }
}
