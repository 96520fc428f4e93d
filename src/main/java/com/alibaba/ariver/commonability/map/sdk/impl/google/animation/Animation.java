/*
 * Frame-stepped animation base that a shared main-thread Handler re-posts every 16 ms. setDuration
 * turns a duration into a step count. start posts the first frame, and each run computes progress
 * as step divided by step count, calls onAnimation, schedules the next frame while a holder is
 * attached, and ends with onStop and the listener's end callback. An animation with a master never
 * posts its own frames; the master calls run for it. Once stopped, an animation stays stopped, so
 * a later start or run does nothing.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.google.animation;

import android.os.Handler;
import android.os.Looper;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKNode;
import com.alibaba.ariver.commonability.map.sdk.api.animation.IAnimation;
import com.alibaba.ariver.commonability.map.sdk.api.model.IMarker;
import com.alibaba.ariver.commonability.map.sdk.impl.google.GoogleMapSDKNode;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

/**
 * 描述：Google地图的动画类
 */
public class Animation<T> extends GoogleMapSDKNode<T> implements Runnable {
    private static final String TAG = "Animation";
    /**
     * Frame interval in milliseconds, also the unit that converts a duration into steps.
     */
    private static final int DURATION_UNIT = 16;
    /**
     * Shared by all instances and bound to the main looper, so every frame runs on the UI thread.
     */
    private static final Handler ANIMATION_HANDLER = new Handler(Looper.getMainLooper());

    protected Interpolator mInterpolator;
    /**
     * With the default single step, an animation draws two frames: progress 0, then progress 1,
     * after which it ends.
     */
    protected long mDuration = DURATION_UNIT;
    protected IAnimation.IAnimationListener mListener;
    protected IMapSDKNode mHolder;
    protected boolean mStopped;
    protected boolean mRunning;
    /**
     * Lets AnimationSet tell an explicit duration from the default one.
     */
    protected boolean mHasDuration;
    protected float mProgress;//0.0f-1.0f
    protected int mCurrentStep;
    protected int mStepCount = 1;
    /**
     * When non-null, the master's run drives this animation's frames.
     */
    protected Animation mMaster;

    public Animation() {
        super(null);
    }

    public void setMaster(Animation master) {
        this.mMaster = master;
    }

    public void setDuration(long duration) {
        this.mHasDuration = true;
        this.mDuration = duration;
        // Example: a 500 ms duration gives floor(500/16) = 31 steps; under 16 ms still gives one
        // step, so progress never divides by zero.
        this.mStepCount = Math.max(1, (int) Math.floor(duration / (DURATION_UNIT * 1.0f)));
    }

    public void setInterpolator(Interpolator interpolator) {
        this.mInterpolator = interpolator;
    }

    public void setAnimationListener(IAnimation.IAnimationListener listener) {
        this.mListener = listener;
    }

    /**
     * Calls are ignored while running or after stopping; only an animation without a master
     * schedules its first frame, 16 ms later.
     */
    public void start() {
        if (mStopped) {
            return;
        }
        if (mRunning) {
            return;
        }
        mRunning = true;
        if (mMaster == null) {
            ANIMATION_HANDLER.postDelayed(this, DURATION_UNIT);
        }
    }

    /**
     * Acts only on a running animation; the end listener is not called on this path.
     */
    public void stop() {
        if (mStopped) {
            return;
        }
        if (!mRunning) {
            return;
        }
        mStopped = true;
        ANIMATION_HANDLER.removeCallbacks(this);
        mRunning = false;
    }

    /**
     * Returns null when nothing is attached or the holder is not a marker, so subclasses must
     * handle null.
     */
    protected IMarker getMarker() {
        if (mHolder instanceof IMarker) {
            return (IMarker) mHolder;
        }
        return null;
    }

    public void attach(IMapSDKNode holder) {
        mHolder = holder;
    }

    public void detach() {
        this.mHolder = null;
    }

    @Override
    public void run() {
        RVLogger.d(TAG, "run: " + getClass() + "@" + hashCode());
        if (mStopped) {
            return;
        }
        // Step 0 happens only once, so onStart can capture the starting state before the first
        // onAnimation.
        if (mCurrentStep == 0) {
            onStart();
            if (mListener != null) {
                mListener.onAnimationStart();
            }
        }
        // Example: with 31 steps, step 10 gives progress 10/31 ≈ 0.32.
        mProgress = (mCurrentStep * 1.0f) / mStepCount;
        onAnimation(mProgress);
        if (mRunning && mCurrentStep < mStepCount) {
            mCurrentStep++;
            // Frames continue only while a holder is attached, so attach must come before start or
            // the animation stalls after one frame.
            if (mMaster == null && mHolder != null) {
                ANIMATION_HANDLER.postDelayed(this, DURATION_UNIT);
            }
        }
        // Progress reaches 1.0 only on a frame computed at step == stepCount, so the end fires on
        // the frame drawn at full progress and not on the one that merely incremented to the last
        // step.
        if (mCurrentStep == mStepCount && mProgress >= 1.0f) {
            onStop();
            if (mListener != null) {
                mListener.onAnimationEnd();
            }
        }
    }

    /**
     * Detaching here makes getMarker return null from now on.
     */
    protected void onStop() {
        this.mStopped = true;
        this.mRunning = false;
        detach();
    }

    /**
     * Defaults to an accelerate–decelerate curve, created once and then reused.
     */
    protected Interpolator obtainInterpolator() {
        if (mInterpolator == null) {
            mInterpolator = new AccelerateDecelerateInterpolator();
        }
        return mInterpolator;
    }

    protected void onStart() {
    }

    protected void onAnimation(float progress) {
    }
}
