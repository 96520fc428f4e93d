// Stand-in for com.alibaba.ariver.commonability.map.sdk.impl.amap3d.animation.AnimationSetImpl of the mini-program engine's map layer (Ariver common abilities), which no registry serves: the AMap 3D SDK behind the map interfaces.
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d.animation;

import android.view.animation.Interpolator;

import com.alibaba.ariver.commonability.map.sdk.api.animation.IAnimation;
import com.alibaba.ariver.commonability.map.sdk.api.animation.IAnimationSet;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.AMap3DSDKNode;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.AnimationSet;

public class AnimationSetImpl extends AMap3DSDKNode<AnimationSet> implements IAnimationSet<AnimationSet> {
    public AnimationSetImpl(boolean shareInterpolator) {
        super(new AnimationSet(shareInterpolator));
    }

    @Override
    public void addAnimation(IAnimation animation) {
        if (animation != null && animation.getSDKNode() instanceof Animation) {
            mSDKNode.addAnimation((Animation) animation.getSDKNode());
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
        AnimationListenerAdapter.set(mSDKNode, listener);
    }
}
