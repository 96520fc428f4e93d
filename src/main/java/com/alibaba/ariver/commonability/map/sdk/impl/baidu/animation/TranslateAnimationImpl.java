/*
 * Wraps an SDK Transformation built from a single target coordinate and exposes its duration,
 * interpolator and listener through the engine-neutral animation interface. Only start and end
 * callbacks reach the neutral listener.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.baidu.animation;

import android.view.animation.Interpolator;

import com.alibaba.ariver.commonability.map.sdk.api.animation.IAnimation;
import com.alibaba.ariver.commonability.map.sdk.api.animation.ITranslateAnimation;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.BaiduMapSDKNode;
import com.baidu.mapapi.animation.Animation;
import com.baidu.mapapi.animation.Transformation;
import com.baidu.mapapi.model.LatLng;

public class TranslateAnimationImpl extends BaiduMapSDKNode<Transformation> implements ITranslateAnimation<Transformation> {
    public TranslateAnimationImpl(ILatLng<LatLng> iLatLng) {
        // iLatLng must be non-null. Its SDK LatLng becomes the only entry of the position array
        // given to Transformation.
        super(new Transformation(new LatLng[]{iLatLng.getSDKNode()}));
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
            // Null clears the SDK listener instead of wrapping a null listener that would fail
            // when an event fires.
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
