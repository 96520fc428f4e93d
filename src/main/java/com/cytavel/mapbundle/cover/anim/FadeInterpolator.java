package com.cytavel.mapbundle.cover.anim;

import android.view.animation.Interpolator;

/** Fade-in curve of a marker that drops onto the map: quick at first, easing out at the end. */
public class FadeInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        return 1f - (1f - input) * (1f - input);
    }
}
