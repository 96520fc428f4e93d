// Stand-in for com.alipay.mobile.map.web.AMapUtils of the wallet's web map SDK, which no registry serves.
package com.alipay.mobile.map.web;

import com.alipay.mobile.map.web.model.LatLng;

/** Distances on the map. */
public final class AMapUtils {
    private AMapUtils() {
    }

    /** The great-circle distance in metres. */
    public static float calculateLineDistance(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return (float) (2 * 6378137.0 * Math.asin(Math.min(1, Math.sqrt(h))));
    }
}
