// Stand-in for com.alibaba.ariver.commonability.map.sdk.api.animation.IAnimation of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.api.animation;

import android.view.animation.Interpolator;

import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKNode;

public interface IAnimation<T> extends IMapSDKNode<T> {
    void setDuration(long duration);

    void setInterpolator(Interpolator interpolator);

    void setAnimationListener(IAnimationListener listener);

    interface IAnimationListener {
        void onAnimationStart();

        void onAnimationEnd();
    }
}
