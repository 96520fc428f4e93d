// Stand-in for com.alipay.mobile.map.web.WebMapOptions of the wallet's web map SDK, which no registry serves.
package com.alipay.mobile.map.web;

import com.alipay.mobile.map.web.model.CameraPosition;

/** A new map's first camera and controls (null: the map's own default). */
public final class WebMapOptions {
    private CameraPosition mCamera;
    private Boolean mCompassEnabled;
    private Boolean mRotateGesturesEnabled;
    private Boolean mScrollGesturesEnabled;
    private Boolean mTiltGesturesEnabled;
    private Boolean mZoomControlsEnabled;
    private Boolean mZoomGesturesEnabled;
    private int mMapType = WebMap.MAP_TYPE_NORMAL;

    public WebMapOptions camera(CameraPosition camera) { mCamera = camera; return this; }
    public WebMapOptions compassEnabled(boolean enabled) { mCompassEnabled = enabled; return this; }
    public WebMapOptions rotateGesturesEnabled(boolean enabled) { mRotateGesturesEnabled = enabled; return this; }
    public WebMapOptions scrollGesturesEnabled(boolean enabled) { mScrollGesturesEnabled = enabled; return this; }
    public WebMapOptions tiltGesturesEnabled(boolean enabled) { mTiltGesturesEnabled = enabled; return this; }
    public WebMapOptions zoomControlsEnabled(boolean enabled) { mZoomControlsEnabled = enabled; return this; }
    public WebMapOptions zoomGesturesEnabled(boolean enabled) { mZoomGesturesEnabled = enabled; return this; }
    public WebMapOptions mapType(int mapType) { mMapType = mapType; return this; }

    public CameraPosition getCamera() { return mCamera; }
    public Boolean getCompassEnabled() { return mCompassEnabled; }
    public Boolean getRotateGesturesEnabled() { return mRotateGesturesEnabled; }
    public Boolean getScrollGesturesEnabled() { return mScrollGesturesEnabled; }
    public Boolean getTiltGesturesEnabled() { return mTiltGesturesEnabled; }
    public Boolean getZoomControlsEnabled() { return mZoomControlsEnabled; }
    public Boolean getZoomGesturesEnabled() { return mZoomGesturesEnabled; }
    public int getMapType() { return mMapType; }

    public int describeContents() {
        return 0;
    }
}
