// Stand-in for com.baidu.mapapi.map.MapStatusUpdate of the Baidu Map SDK for Android, which no registry serves.
package com.baidu.mapapi.map;

/** A change of the map's status. */
public final class MapStatusUpdate {
    interface Change {
        MapStatus apply(MapStatus from, int viewWidth, int viewHeight);
    }

    final Change mChange;

    MapStatusUpdate(Change change) {
        mChange = change;
    }
}
