package com.cytavel.mapbundle.cover.anim;

import android.view.animation.Interpolator;

/** Slide of a dropping marker into place: decelerates towards the end (cubic ease-out). */
public class SlideInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        float t = 1f - input;
        return 1f - t * t * t;
    }
}
