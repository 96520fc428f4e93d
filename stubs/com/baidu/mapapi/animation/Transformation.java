// Stand-in for com.baidu.mapapi.animation.Transformation of the Baidu Map SDK for Android, which no registry serves.
package com.baidu.mapapi.animation;

import com.baidu.mapapi.model.LatLng;

/** Moves a marker through the given points. */
public class Transformation extends Animation {
    private final LatLng[] mPoints;

    public Transformation(LatLng... points) {
        mPoints = points;
    }

    public LatLng[] getPoints() {
        return mPoints;
    }
}
