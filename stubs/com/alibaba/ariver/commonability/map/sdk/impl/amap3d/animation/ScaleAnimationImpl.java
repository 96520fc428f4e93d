// Stand-in for com.alibaba.ariver.commonability.map.sdk.impl.amap3d.animation.ScaleAnimationImpl of the mini-program engine's map layer (Ariver common abilities), which no registry serves: the AMap 3D SDK behind the map interfaces.
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d.animation;

import android.view.animation.Interpolator;

import com.alibaba.ariver.commonability.map.sdk.api.animation.IAnimation;
import com.alibaba.ariver.commonability.map.sdk.api.animation.IScaleAnimation;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.AMap3DSDKNode;
import com.amap.api.maps.model.animation.ScaleAnimation;

public class ScaleAnimationImpl extends AMap3DSDKNode<ScaleAnimation> implements IScaleAnimation<ScaleAnimation> {
    public ScaleAnimationImpl(float fromX, float toX, float fromY, float toY) {
        super(new ScaleAnimation(fromX, toX, fromY, toY));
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
        AnimationListenerAdapter.set(mSDKNode, listener);
    }
}
