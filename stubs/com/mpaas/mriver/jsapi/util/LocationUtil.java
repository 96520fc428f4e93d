// Stand-in for com.mpaas.mriver.jsapi.util.LocationUtil of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.jsapi.util;

/** Which map SDK the location screens can draw with: found by its classes on the class path. */
public final class LocationUtil {
    private LocationUtil() {
    }

    /** The Baidu map SDK is present. */
    public static boolean supportBaiduMap() {
        return present("com.baidu.mapapi.map.MapView");
    }

    /** The AMap SDK's texture-backed map view is present (drawn in a TextureView, not a GL surface). */
    public static boolean supportAndroidMap() {
        return present("com.amap.api.maps.TextureMapView");
    }

    private static boolean present(String className) {
        try {
            Class.forName(className, false, LocationUtil.class.getClassLoader());
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
