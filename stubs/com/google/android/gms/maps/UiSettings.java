// Stand-in for com.google.android.gms.maps.UiSettings of the Google Maps SDK for Android (play-services-maps), which no registry serves.
package com.google.android.gms.maps;

/** The map's controls and gestures. */
public final class UiSettings {
    private boolean mCompassEnabled = true;
    private boolean mMyLocationButtonEnabled = true;
    private boolean mZoomControlsEnabled;
    private boolean mRotateGesturesEnabled = true;
    private boolean mScrollGesturesEnabled = true;
    private boolean mTiltGesturesEnabled = true;
    private boolean mZoomGesturesEnabled = true;

    public boolean isCompassEnabled() { return mCompassEnabled; }
    public void setCompassEnabled(boolean enabled) { mCompassEnabled = enabled; }
    public boolean isMyLocationButtonEnabled() { return mMyLocationButtonEnabled; }
    public void setMyLocationButtonEnabled(boolean enabled) { mMyLocationButtonEnabled = enabled; }
    public boolean isZoomControlsEnabled() { return mZoomControlsEnabled; }
    public void setZoomControlsEnabled(boolean enabled) { mZoomControlsEnabled = enabled; }
    public boolean isRotateGesturesEnabled() { return mRotateGesturesEnabled; }
    public void setRotateGesturesEnabled(boolean enabled) { mRotateGesturesEnabled = enabled; }
    public boolean isScrollGesturesEnabled() { return mScrollGesturesEnabled; }
    public void setScrollGesturesEnabled(boolean enabled) { mScrollGesturesEnabled = enabled; }
    public boolean isTiltGesturesEnabled() { return mTiltGesturesEnabled; }
    public void setTiltGesturesEnabled(boolean enabled) { mTiltGesturesEnabled = enabled; }
    public boolean isZoomGesturesEnabled() { return mZoomGesturesEnabled; }
    public void setZoomGesturesEnabled(boolean enabled) { mZoomGesturesEnabled = enabled; }

    public void setAllGesturesEnabled(boolean enabled) {
        mRotateGesturesEnabled = enabled;
        mScrollGesturesEnabled = enabled;
        mTiltGesturesEnabled = enabled;
        mZoomGesturesEnabled = enabled;
    }
}
