// Stand-in for com.baidu.mapapi.utils.DistanceUtil of the Baidu Map SDK for Android, which no registry serves.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

/** Distances on the earth. */
public final class DistanceUtil {
    private DistanceUtil() {
    }

    /** The great-circle distance in metres (-1 when a point is missing). */
    public static double getDistance(LatLng a, LatLng b) {
        if (a == null || b == null) {
            return -1;
        }
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6378137.0 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
