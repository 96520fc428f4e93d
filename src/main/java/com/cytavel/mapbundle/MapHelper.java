package com.cytavel.mapbundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

/**
 * Camera moves the business map screens share.
 */
public class MapHelper {

    /**
     * Centres the map on a point, keeping the current zoom. Does nothing without a map.
     */
    public static void moveToLocation(double latitude, double longitude, AMap map) {
        if (map == null) {
            return;
        }
        map.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(latitude, longitude)));
    }

    /**
     * Fits the map to bounds, leaving the given padding (pixels) on each side.
     */
    public static void zoomToBounds(AMap map, LatLngBounds bounds, int paddingLeft, int paddingRight,
                                    int paddingTop, int paddingBottom) {
        if (map == null || bounds == null) {
            return;
        }
        map.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, paddingLeft, paddingRight,
                paddingTop, paddingBottom));
    }
}
