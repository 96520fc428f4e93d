// Stand-in for com.baidu.mapapi.map.Tile of the Baidu Map SDK for Android, which no registry serves.
package com.baidu.mapapi.map;

/** One map tile image of the given size in pixels. */
public class Tile {
    public final int width;
    public final int height;
    public final byte[] data;

    public Tile(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }
}
