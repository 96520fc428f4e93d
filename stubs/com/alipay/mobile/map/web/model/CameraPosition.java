// Stand-in for com.alipay.mobile.map.web.model.CameraPosition of the wallet's web map SDK, which no registry serves.
package com.alipay.mobile.map.web.model;

/** Where the camera looks: its target, zoom, tilt and bearing. */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;
    /** The target lies outside mainland China. */
    public final boolean isAbroad;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
        this.isAbroad = target != null && (target.longitude < 72.004 || target.longitude > 137.8347
                || target.latitude < 0.8293 || target.latitude > 55.8271);
    }

    public static CameraPosition fromLatLngZoom(LatLng target, float zoom) {
        return new CameraPosition(target, zoom, 0, 0);
    }

    public int describeContents() {
        return 0;
    }
}
