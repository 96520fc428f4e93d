// Stand-in for com.alipay.mobile.map.web.model.UrlTileProvider of the wallet's web map SDK, which no registry serves.
package com.alipay.mobile.map.web.model;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/** Tiles loaded from the URL each tile's coordinates give. */
public abstract class UrlTileProvider implements TileProvider {
    private final int mWidth;
    private final int mHeight;

    public UrlTileProvider(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public abstract URL getTileUrl(int x, int y, int zoom);

    @Override
    public Tile getTile(int x, int y, int zoom) {
        URL url = getTileUrl(x, y, zoom);
        if (url == null) {
            return NO_TILE;
        }
        try (InputStream in = url.openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new Tile(mWidth, mHeight, out.toByteArray());
        } catch (Exception e) {
            return null;
        }
    }
}
