package com.cytavel.mapbundle;

import android.content.Context;

import com.amap.api.maps.AMap;

/**
 * The overlays of one map: a map screen creates it for its map and hands it out to the business
 * fragments that draw on that map.
 */
public class MapOverlayManager {

    private final Context context;

    private final AMap map;

    public MapOverlayManager(Context context, AMap map) {
        this.context = context;
        this.map = map;
    }
}
