// Stand-in for com.baidu.mapapi.map.Overlay of the Baidu Map SDK for Android, which no registry serves.
package com.baidu.mapapi.map;

/** A shape on a map. */
public abstract class Overlay {
    private static int sNextId;
    final String mId = "overlay" + (sNextId++);
    BaiduMap mMap;
    int mZIndex;
    boolean mVisible = true;

    public String getId() { return mId; }
    public int getZIndex() { return mZIndex; }
    public void setZIndex(int zIndex) { mZIndex = zIndex; }
    public boolean isVisible() { return mVisible; }
    public void setVisible(boolean visible) { mVisible = visible; }

    public void remove() {
        if (mMap != null) {
            mMap.removeOverlay(this);
            mMap = null;
        }
    }
}
