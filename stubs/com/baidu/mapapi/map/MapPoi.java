// Stand-in for com.baidu.mapapi.map.MapPoi of the Baidu Map SDK for Android, which no registry serves.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** A place the map shows by itself. */
public final class MapPoi {
    private final String mName;
    private final String mUid;
    private final LatLng mPosition;

    public MapPoi(String name, String uid, LatLng position) {
        mName = name;
        mUid = uid;
        mPosition = position;
    }

    public String getName() { return mName; }
    public String getUid() { return mUid; }
    public LatLng getPosition() { return mPosition; }
}
