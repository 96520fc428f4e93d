// Stand-in for com.baidu.mapapi.map.BaiduMapOptions of the Baidu Map SDK for Android, which no registry serves.
package com.baidu.mapapi.map;

/** A new map's first status and controls. */
public final class BaiduMapOptions {
    MapStatus mMapStatus;
    int mMapType = BaiduMap.MAP_TYPE_NORMAL;
    boolean mCompassEnabled = true;
    boolean mOverlookingGesturesEnabled = true;
    boolean mRotateGesturesEnabled = true;
    boolean mScrollGesturesEnabled = true;
    boolean mZoomGesturesEnabled = true;
    boolean mScaleControlEnabled = true;
    boolean mZoomControlsEnabled = true;
    LogoPosition mLogoPosition = LogoPosition.logoPostionleftBottom;

    public BaiduMapOptions mapStatus(MapStatus status) { mMapStatus = status; return this; }
    public BaiduMapOptions mapType(int mapType) { mMapType = mapType; return this; }
    public BaiduMapOptions compassEnabled(boolean enabled) { mCompassEnabled = enabled; return this; }
    public BaiduMapOptions overlookingGesturesEnabled(boolean enabled) { mOverlookingGesturesEnabled = enabled; return this; }
    public BaiduMapOptions rotateGesturesEnabled(boolean enabled) { mRotateGesturesEnabled = enabled; return this; }
    public BaiduMapOptions scrollGesturesEnabled(boolean enabled) { mScrollGesturesEnabled = enabled; return this; }
    public BaiduMapOptions zoomGesturesEnabled(boolean enabled) { mZoomGesturesEnabled = enabled; return this; }
    public BaiduMapOptions scaleControlEnabled(boolean enabled) { mScaleControlEnabled = enabled; return this; }
    public BaiduMapOptions zoomControlsEnabled(boolean enabled) { mZoomControlsEnabled = enabled; return this; }
    public BaiduMapOptions logoPosition(LogoPosition position) { mLogoPosition = position; return this; }
}
