// Stand-in for com.baidu.mapapi.map.MyLocationConfiguration of the Baidu Map SDK for Android, which no registry serves.
package com.baidu.mapapi.map;

/** How the my-location layer shows and follows the user. */
public class MyLocationConfiguration {
    public enum LocationMode {
        NORMAL,
        FOLLOWING,
        COMPASS
    }

    public final LocationMode locationMode;
    public final boolean enableDirection;
    public final BitmapDescriptor customMarker;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = mode == null ? LocationMode.NORMAL : mode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }
}
