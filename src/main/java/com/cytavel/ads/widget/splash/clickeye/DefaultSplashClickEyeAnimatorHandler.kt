/*
 * Shrinks a splash view into a small click-eye window with a circular reveal. registerSplashAd
 * must run first. It keeps the ad weakly and records the click-eye width and height, which
 * startSplashClickEyeAnimation uses to centre the target circle near the container's bottom-right
 * corner, inset by the HBPosition margins. startSplashClickEyeAnimation returns a new FrameLayout
 * right away. When the 600 ms animation ends, the splash view is detached and the ad is asked to
 * show its click-eye view inside that container. checkClickEyeHasValid reports whether a
 * registered ad still has a click-eye view and a positive recorded size.
 */
package com.cytavel.ads.widget.splash.clickeye

import android.animation.Animator
import android.animation.AnimatorSet
import android.app.Activity
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import com.cytavel.ads.ext.loge
import com.cytavel.ads.widget.splash.listeners.IHBSplashAd
import java.lang.ref.WeakReference
import kotlin.math.max

class DefaultSplashClickEyeAnimatorHandler : IHBSplashClickEyeAnimatorHandler {

    private val originSplashPos = intArrayOf(0, 0)
    private var decorViewWidth = 0
    private var decorViewHeight = 0
    /**
     * Set only by registerSplashAd. Otherwise it keeps its previous value, which starts at 0 and
     * keeps checkClickEyeHasValid false.
     */
    private var clickEyeViewWidth = 0
    private var clickEyeViewHeight = 0
    /**
     * Duration in milliseconds. It is used for the animator set and also passed to animationStart.
     */
    internal val clickEyeViewAnimationTime = 600
    /**
     * Held weakly, so getSplashAd returns null and checkClickEyeHasValid returns false once the ad
     * is collected or clear has run.
     */
    private var splashAdWeak: WeakReference<IHBSplashAd>? = null

    override fun getSplashAd(): IHBSplashAd? {
        return splashAdWeak?.get()
    }

    internal fun removeFromParent(view: View?) {
        if (view != null) {
            val parent = view.parent
            if (parent is ViewGroup) parent.removeView(view)
        }
    }

    override fun registerSplashAd(activity: Activity, splashAd: IHBSplashAd) {
        val decorView = activity.window.decorView
        // The ad is stored before the media-view check. An ad without a media view is still
        // registered, but its size is not recorded.
        splashAdWeak = WeakReference(splashAd)
        val splashMediaView = splashAd.getSplashMediaView() ?: return

        splashMediaView.getLocationOnScreen(originSplashPos)
        decorViewWidth = decorView.width
        decorViewHeight = decorView.height

        val splashClickEyeSize = splashAd.getSplashClickEyeSize()
        // For example, a size of [300, 200] is stored, while [0, 200] or a one-element array
        // leaves the previous size in place.
        if ((splashClickEyeSize.size == 2) && (splashClickEyeSize[0] > 0) && (splashClickEyeSize[1] > 0)) {
            clickEyeViewWidth = splashClickEyeSize[0]
            clickEyeViewHeight = splashClickEyeSize[1]
        }
    }

    override fun startSplashClickEyeAnimation(
        splashAd: IHBSplashAd,
        splashView: View,
        sourceContainer: ViewGroup,
        position: HBPosition,
        callBack: IHBAnimationCallBack
    ): ViewGroup {

        val animView: View = splashView
        val context = sourceContainer.context

        // The size is read before reparenting so the view can be re-added at the same width and
        // height.
        val originViewWidth = animView.width
        val originViewHeight = animView.height

        val decorViewWidth = sourceContainer.width
        val decorViewHeight = sourceContainer.height

        // Example: for a 1080 by 1920 container, margins of 30 right and 60 bottom, and a 300 by
        // 200 click-eye, left is 750 and top is 1660. The reveal is then centred at (900, 1760).
        val clickEyeViewLeft = decorViewWidth - position.marginRight - clickEyeViewWidth
        val clickEyeViewTop = decorViewHeight - position.marginBottom - clickEyeViewHeight

        removeFromParent(animView)
        sourceContainer.addView(animView, FrameLayout.LayoutParams(originViewWidth, originViewHeight))

        val animationContainer = FrameLayout(context)

        // The animation starts on a later pass of the view's message queue, so the container is
        // returned before the animation begins.
        animView.post {
            try {
                // The radius shrinks from the view's larger side down to half the click-eye width,
                // for example from 1920 to 150, closing the visible area toward the click-eye
                // centre.
                val startRadius = max(animView.width, animView.height).toFloat()
                val endRadius = (clickEyeViewWidth / 2f)

                val anim = ViewAnimationUtils.createCircularReveal(
                    animView,
                    (clickEyeViewLeft + clickEyeViewWidth / 2).toInt(),
                    (clickEyeViewTop + clickEyeViewHeight / 2).toInt(),
                    startRadius,
                    endRadius
                )

                val animatorSet = AnimatorSet()
                animatorSet.playTogether(anim)
                // With a tension of 0 there is no overshoot, which leaves a plain ease-out curve.
                animatorSet.interpolator = OvershootInterpolator(0f)
                animatorSet.duration = clickEyeViewAnimationTime.toLong()
                animatorSet.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        callBack.animationStart(clickEyeViewAnimationTime)
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        //动画结束 搜寻animView的parent 不等于null即为是由动画容器包装的
                        removeFromParent(animView)
                        // Scale and position are reset after the view is detached and before the
                        // ad shows its click-eye view in the returned container.
                        animView.scaleX = 1.0f
                        animView.scaleY = 1.0f
                        animView.x = 0.0f
                        animView.y = 0.0f
                        splashAd.showSplashClickEyeView(animationContainer)
                        callBack.animationEnd()
                    }

                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                })
                animatorSet.start()
            } catch (e: Throwable) {
                loge(e.toString())
            }
        }
        return animationContainer
    }

    override fun checkClickEyeHasValid(): Boolean {
        val view = splashAdWeak?.get()?.getSplashClickEyeView()
        return view != null && (clickEyeViewWidth > 0 && clickEyeViewHeight > 0)
    }

    /**
     * Only the ad reference is dropped. The recorded click-eye size stays until a later
     * registration replaces it.
     */
    override fun clear() {
        splashAdWeak = null
    }
}
