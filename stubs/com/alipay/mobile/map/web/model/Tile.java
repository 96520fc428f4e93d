// Stand-in for com.alipay.mobile.map.web.model.Tile of the wallet's web map SDK, which no registry serves.
package com.alipay.mobile.map.web.model;

/** One map tile image (PNG or JPEG bytes) of the given size in pixels. */
public final class Tile {
    public final int width;
    public final int height;
    public final byte[] data;

    public Tile(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }
}
