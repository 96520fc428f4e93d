/*
 * Groups animations under one frame loop. start makes the set the master of each child, so
 * children post no frames of their own. The set's run ticks every child and then itself. The set's
 * duration defaults to the longest child's, and attach and detach spread the holder to every
 * child. Entries that are not Animation instances are skipped in every loop.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.google.animation;

import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKNode;
import com.alibaba.ariver.commonability.map.sdk.api.animation.IAnimation;
import com.alibaba.ariver.commonability.map.sdk.api.animation.IAnimationSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：Google地图的动画集合类
 */
public class AnimationSet extends Animation<Object> implements IAnimationSet<Object> {

    protected boolean mShareInterpolator;
    protected List<IAnimation> mAnimations = new ArrayList<>();

    public AnimationSet(boolean shareInterpolator) {
        this.mShareInterpolator = shareInterpolator;
    }

    @Override
    public void addAnimation(IAnimation animation) {
        mAnimations.add(animation);
    }

    @Override
    public void start() {
        // Example: children of 300 ms and 500 ms give the set 500 ms, which is 31 steps; children
        // left at the default give 16 ms, which is a single step.
        long duration = 0;
        for (IAnimation animation : mAnimations) {
            if (animation instanceof Animation) {
                Animation an = (Animation) animation;
                if (duration < an.mDuration) {
                    duration = an.mDuration;
                }
                // The master must be set before the child's start, or the child would post its own
                // frames as well.
                an.setMaster(this);
                an.start();
            }
        }
        // A duration set explicitly on the set wins over the longest child's.
        if (!mHasDuration && duration > 0) {
            setDuration(duration);
        }
        super.start();
    }

    @Override
    public void attach(IMapSDKNode holder) {
        super.attach(holder);
        for (IAnimation animation : mAnimations) {
            if (animation instanceof Animation) {
                ((Animation) animation).attach(holder);
            }
        }
    }

    @Override
    public void detach() {
        for (IAnimation animation : mAnimations) {
            if (animation instanceof Animation) {
                ((Animation) animation).detach();
            }
        }
        super.detach();
    }

    @Override
    public void run() {
        // Each frame ticks every child once, then advances the set, so the children draw their
        // last frame before the set's end detaches them; children with fewer steps finish early.
        for (IAnimation animation : mAnimations) {
            if (animation instanceof Animation) {
                ((Animation) animation).run();
            }
        }
        super.run();
    }
}
