package com.cytavel.mapbundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;

/**
 * Map helpers for the map presenters.
 */
public class MapUtils {

    /**
     * Moves the camera to a point at the current zoom. Does nothing without a map.
     */
    public static void moveCamera(double latitude, double longitude, AMap map) {
        if (map == null) {
            return;
        }
        map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(latitude, longitude)));
    }
}
