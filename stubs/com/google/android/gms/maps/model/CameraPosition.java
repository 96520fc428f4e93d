// Stand-in for com.google.android.gms.maps.model.CameraPosition of the Google Maps SDK for Android (play-services-maps), which no registry serves.
package com.google.android.gms.maps.model;

/** Where the camera looks: its target, zoom, tilt and bearing. */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    public static CameraPosition fromLatLngZoom(LatLng target, float zoom) {
        return new CameraPosition(target, zoom, 0, 0);
    }

    public int describeContents() {
        return 0;
    }
}
