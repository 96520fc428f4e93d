// Stand-in for com.google.android.gms.maps.GoogleMapOptions of the Google Maps SDK for Android (play-services-maps), which no registry serves.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/** A new map's first camera and controls (null: the map's own default). */
public final class GoogleMapOptions {
    private CameraPosition mCamera;
    private Boolean mCompassEnabled;
    private Boolean mRotateGesturesEnabled;
    private Boolean mScrollGesturesEnabled;
    private Boolean mTiltGesturesEnabled;
    private Boolean mZoomControlsEnabled;
    private Boolean mZoomGesturesEnabled;
    private int mMapType = GoogleMap.MAP_TYPE_NORMAL;

    public GoogleMapOptions camera(CameraPosition camera) { mCamera = camera; return this; }
    public GoogleMapOptions compassEnabled(boolean enabled) { mCompassEnabled = enabled; return this; }
    public GoogleMapOptions rotateGesturesEnabled(boolean enabled) { mRotateGesturesEnabled = enabled; return this; }
    public GoogleMapOptions scrollGesturesEnabled(boolean enabled) { mScrollGesturesEnabled = enabled; return this; }
    public GoogleMapOptions tiltGesturesEnabled(boolean enabled) { mTiltGesturesEnabled = enabled; return this; }
    public GoogleMapOptions zoomControlsEnabled(boolean enabled) { mZoomControlsEnabled = enabled; return this; }
    public GoogleMapOptions zoomGesturesEnabled(boolean enabled) { mZoomGesturesEnabled = enabled; return this; }
    public GoogleMapOptions mapType(int mapType) { mMapType = mapType; return this; }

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
