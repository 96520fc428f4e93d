// Stand-in for com.baidu.mapapi.map.OverlayOptions of the Baidu Map SDK for Android, which no registry serves.
package com.baidu.mapapi.map;

/** What a new shape looks like; the map makes the shape from it. */
public abstract class OverlayOptions {
    int mZIndex;
    boolean mVisible = true;

    abstract Overlay newOverlay();

    Overlay create(BaiduMap map) {
        Overlay overlay = newOverlay();
        overlay.mMap = map;
        overlay.mZIndex = mZIndex;
        overlay.mVisible = mVisible;
        return overlay;
    }
}
