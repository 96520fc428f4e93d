// Stand-in for com.alibaba.ariver.commonability.map.sdk.api.model.RVUrlTileProvider of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.api.model;

/** Tiles loaded from the URL each tile names. */
public abstract class RVUrlTileProvider implements RVTileProvider, ITileOverlayOptions.IUrlTileProvider {
    private final int mWidth;
    private final int mHeight;

    public RVUrlTileProvider(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    @Override
    public int getTileWidth() {
        return mWidth;
    }

    @Override
    public int getTileHeight() {
        return mHeight;
    }
}
