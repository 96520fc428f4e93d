// Stand-in for com.baidu.mapapi.map.Stroke of the Baidu Map SDK for Android, which no registry serves.
package com.baidu.mapapi.map;

/** An outline: width in pixels and colour. */
public final class Stroke {
    public final int strokeWidth;
    public final int color;

    public Stroke(int strokeWidth, int color) {
        this.strokeWidth = strokeWidth <= 0 ? 5 : strokeWidth;
        this.color = color;
    }
}
