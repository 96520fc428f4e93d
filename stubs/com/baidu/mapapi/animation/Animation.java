// Stand-in for com.baidu.mapapi.animation.Animation of the Baidu Map SDK for Android, which no registry serves.
package com.baidu.mapapi.animation;

import android.view.animation.Interpolator;

/** A marker animation: its length, pacing and listener. */
public abstract class Animation {
    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();

        void onAnimationCancel();

        void onAnimationRepeat();
    }

    protected long mDuration;
    protected Interpolator mInterpolator;
    protected AnimationListener mListener;

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    public void setAnimationListener(AnimationListener listener) {
        mListener = listener;
    }

    public AnimationListener getAnimationListener() {
        return mListener;
    }
}
