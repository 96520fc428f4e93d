// Stand-in for com.alibaba.ariver.commonability.map.sdk.api.model.RVBinaryTileProvider of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.api.model;

/** Tiles given as image bytes. */
public abstract class RVBinaryTileProvider implements RVTileProvider, ITileOverlayOptions.IBinaryTileProvider {
    private final int mWidth;
    private final int mHeight;

    public RVBinaryTileProvider(int width, int height) {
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
