/*
 * Scale animation whose constructor takes from and to factors for X and Y but passes nothing to
 * the base Animation, so it adds no frame behaviour.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.google.animation;

import com.alibaba.ariver.commonability.map.sdk.api.animation.IScaleAnimation;

public class ScaleAnimation extends Animation<Object> implements IScaleAnimation<Object> {
    public ScaleAnimation(float fromX, float toX, float fromY, float toY) {
        super();
    }
}
