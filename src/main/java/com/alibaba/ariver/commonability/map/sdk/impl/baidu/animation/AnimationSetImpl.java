/*
 * Groups SDK animations into one SDK AnimationSet. addAnimation unwraps each IAnimation to its SDK
 * Animation, while duration, interpolator and listener are set on the set itself. The listener
 * adapter passes only start and end events to the engine-neutral listener; cancel and repeat go no
 * further.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.baidu.animation;

import android.view.animation.Interpolator;

import com.alibaba.ariver.commonability.map.sdk.api.animation.IAnimation;
import com.alibaba.ariver.commonability.map.sdk.api.animation.IAnimationSet;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.BaiduMapSDKNode;
import com.baidu.mapapi.animation.Animation;
import com.baidu.mapapi.animation.AnimationSet;

public class AnimationSetImpl extends BaiduMapSDKNode<AnimationSet> implements IAnimationSet<AnimationSet> {

    public AnimationSetImpl(boolean shareInterpolator) {
        super(new AnimationSet());
    }

    @Override
    public void addAnimation(IAnimation animation) {
        Object sdkNode = null;
        if (animation != null) {
            sdkNode = animation.getSDKNode();
        }
        // A null animation, or one whose SDK node is not an SDK Animation, fails this check and is
        // dropped without error.
        if (sdkNode instanceof Animation) {
            mSDKNode.addAnimation((Animation) sdkNode);
        }
    }

    @Override
    public void setDuration(long duration) {
        mSDKNode.setDuration(duration);
    }

    @Override
    public void setInterpolator(Interpolator interpolator) {
        mSDKNode.setInterpolator(interpolator);
    }

    @Override
    public void setAnimationListener(IAnimation.IAnimationListener listener) {
        // A null listener clears the SDK listener instead of wrapping null, which would fail on
        // the first callback.
        if (listener == null) {
            mSDKNode.setAnimationListener(null);
        } else {
            mSDKNode.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart() {
                    listener.onAnimationStart();
                }

                @Override
                public void onAnimationEnd() {
                    listener.onAnimationEnd();
                }

                @Override
                public void onAnimationCancel() {

                }

                @Override
                public void onAnimationRepeat() {

                }
            });
        }
    }
}
