/*
 * Wraps an SDK ScaleAnimation and exposes its duration, interpolator and listener through the
 * engine-neutral animation interface. Start and end callbacks reach the neutral listener, while
 * cancel and repeat are dropped.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.baidu.animation;

import android.view.animation.Interpolator;

import com.alibaba.ariver.commonability.map.sdk.api.animation.IAnimation;
import com.alibaba.ariver.commonability.map.sdk.api.animation.IScaleAnimation;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.BaiduMapSDKNode;
import com.baidu.mapapi.animation.Animation;
import com.baidu.mapapi.animation.ScaleAnimation;

public class ScaleAnimationImpl extends BaiduMapSDKNode<ScaleAnimation> implements IScaleAnimation<ScaleAnimation> {

    public ScaleAnimationImpl(float fromX, float toX, float fromY, float toY) {
        // The four values are handed to the SDK as one float array, in the order fromX, toX,
        // fromY, toY.
        super(new ScaleAnimation(new float[]{fromX, toX, fromY, toY}));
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
        if (listener == null) {
            // Passing null clears the SDK listener instead of installing a wrapper whose callbacks
            // would dereference null.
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
