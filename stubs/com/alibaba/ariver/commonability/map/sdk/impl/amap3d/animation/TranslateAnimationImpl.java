// Stand-in for com.alibaba.ariver.commonability.map.sdk.impl.amap3d.animation.TranslateAnimationImpl of the mini-program engine's map layer (Ariver common abilities), which no registry serves: the AMap 3D SDK behind the map interfaces.
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d.animation;

import android.view.animation.Interpolator;

import com.alibaba.ariver.commonability.map.sdk.api.animation.IAnimation;
import com.alibaba.ariver.commonability.map.sdk.api.animation.ITranslateAnimation;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.AMap3DSDKNode;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.animation.TranslateAnimation;

/** Moves a marker to the target point (an AMap 3D point; any other leaves the marker where it is). */
public class TranslateAnimationImpl extends AMap3DSDKNode<TranslateAnimation> implements ITranslateAnimation<TranslateAnimation> {
    public TranslateAnimationImpl(ILatLng target) {
        super(new TranslateAnimation(target != null && target.getSDKNode() instanceof LatLng
                ? (LatLng) target.getSDKNode() : null));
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
