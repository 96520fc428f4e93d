package com.cytavel.mapbundle.cover.anim;

import android.view.animation.Interpolator;

/**
 * Damped spring: overshoots the end value and settles on it; a smaller factor gives faster,
 * more frequent swings.
 */
public class ScaleBounceInterpolator implements Interpolator {

    private final float factor;

    public ScaleBounceInterpolator(float factor) {
        this.factor = factor;
    }

    @Override
    public float getInterpolation(float input) {
        return (float) (Math.pow(2, -10 * input)
                * Math.sin((input - factor / 4) * (2 * Math.PI) / factor) + 1);
    }
}
