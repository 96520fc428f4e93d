// Stand-in for com.alipay.mobile.map.web.UiSettings of the wallet's web map SDK, which no registry serves.
package com.alipay.mobile.map.web;

/** The map's controls and gestures. */
public final class UiSettings {
    private boolean mCompassEnabled = true;
    private boolean mMyLocationButtonEnabled = true;
    private boolean mZoomControlsEnabled;
    private boolean mRotateGesturesEnabled = true;
    private boolean mScrollGesturesEnabled = true;
    private boolean mTiltGesturesEnabled = true;
    private boolean mZoomGesturesEnabled = true;
    private boolean mScaleControlsEnabled;
    private boolean mGestureScaleByMapCenter;
    private boolean mZoomInByScreenCenter;
    private int mLogoPosition;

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

    public boolean isScaleControlsEnabled() { return mScaleControlsEnabled; }
    public void setScaleControlsEnabled(boolean enabled) { mScaleControlsEnabled = enabled; }
    public void setGestureScaleByMapCenter(boolean byCenter) { mGestureScaleByMapCenter = byCenter; }
    public void setZoomInByScreenCenter(boolean byCenter) { mZoomInByScreenCenter = byCenter; }
    public void setLogoPosition(int position) { mLogoPosition = position; }
    public int getLogoPosition() { return mLogoPosition; }

    public void setAllGesturesEnabled(boolean enabled) {
        mRotateGesturesEnabled = enabled;
        mScrollGesturesEnabled = enabled;
        mTiltGesturesEnabled = enabled;
        mZoomGesturesEnabled = enabled;
    }
}
