// Stand-in for com.baidu.mapapi.animation.ScaleAnimation of the Baidu Map SDK for Android, which no registry serves.
package com.baidu.mapapi.animation;

/** Scales a marker through the given factors. */
public class ScaleAnimation extends Animation {
    private final float[] mScales;

    public ScaleAnimation(float... scales) {
        mScales = scales;
    }

    public float[] getScales() {
        return mScales;
    }
}
