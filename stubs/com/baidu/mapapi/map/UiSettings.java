// Stand-in for com.baidu.mapapi.map.UiSettings of the Baidu Map SDK for Android, which no registry serves.
package com.baidu.mapapi.map;

/** The map's gestures and compass. */
public final class UiSettings {
    private boolean mCompassEnabled = true;
    private boolean mOverlookingGesturesEnabled = true;
    private boolean mRotateGesturesEnabled = true;
    private boolean mScrollGesturesEnabled = true;
    private boolean mZoomGesturesEnabled = true;

    public boolean isCompassEnabled() { return mCompassEnabled; }
    public void setCompassEnabled(boolean enabled) { mCompassEnabled = enabled; }
    public boolean isOverlookingGesturesEnabled() { return mOverlookingGesturesEnabled; }
    public void setOverlookingGesturesEnabled(boolean enabled) { mOverlookingGesturesEnabled = enabled; }
    public boolean isRotateGesturesEnabled() { return mRotateGesturesEnabled; }
    public void setRotateGesturesEnabled(boolean enabled) { mRotateGesturesEnabled = enabled; }
    public boolean isScrollGesturesEnabled() { return mScrollGesturesEnabled; }
    public void setScrollGesturesEnabled(boolean enabled) { mScrollGesturesEnabled = enabled; }
    public boolean isZoomGesturesEnabled() { return mZoomGesturesEnabled; }
    public void setZoomGesturesEnabled(boolean enabled) { mZoomGesturesEnabled = enabled; }

    public void setAllGesturesEnabled(boolean enabled) {
        mOverlookingGesturesEnabled = enabled;
        mRotateGesturesEnabled = enabled;
        mScrollGesturesEnabled = enabled;
        mZoomGesturesEnabled = enabled;
    }
}
