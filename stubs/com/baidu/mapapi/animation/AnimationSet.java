// Stand-in for com.baidu.mapapi.animation.AnimationSet of the Baidu Map SDK for Android, which no registry serves.
package com.baidu.mapapi.animation;

import java.util.ArrayList;
import java.util.List;

/** Animations run together. */
public class AnimationSet extends Animation {
    private final List<Animation> mAnimations = new ArrayList<>();

    public void addAnimation(Animation animation) {
        if (animation != null) {
            mAnimations.add(animation);
        }
    }

    public List<Animation> getAnimations() {
        return new ArrayList<>(mAnimations);
    }
}
