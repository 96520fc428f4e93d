// Stand-in for com.alibaba.ariver.commonability.map.sdk.impl.amap3d.animation.AnimationListenerAdapter of the mini-program engine's map layer (Ariver common abilities), which no registry serves: the AMap 3D SDK behind the map interfaces.
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d.animation;

import com.alibaba.ariver.commonability.map.sdk.api.animation.IAnimation;
import com.amap.api.maps.model.animation.Animation;

/** Passes the AMap 3D SDK's animation start/end to the map layer's listener. */
final class AnimationListenerAdapter {
    private AnimationListenerAdapter() {
    }

    static void set(Animation animation, final IAnimation.IAnimationListener listener) {
        if (listener == null) {
            animation.setAnimationListener(null);
            return;
        }
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart() {
                listener.onAnimationStart();
            }

            @Override
            public void onAnimationEnd() {
                listener.onAnimationEnd();
            }
        });
    }
}
