/*
 * Process-wide singleton that delegates to a single DefaultSplashClickEyeAnimatorHandler. The
 * registered ad and the recorded click-eye size are therefore shared by every caller until clear
 * runs or another ad is registered. registerSplashAd must come before checkClickEyeHasValid and
 * startSplashClickEyeAnimation, because both rely on the size it records.
 */
package com.cytavel.ads.widget.splash.clickeye

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.cytavel.ads.widget.splash.listeners.IHBSplashAd

internal object HBSplashClickEye {
    private val clickEyeAnimatorHandler: IHBSplashClickEyeAnimatorHandler =
        DefaultSplashClickEyeAnimatorHandler()

    fun registerSplashAd(activity: Activity, splashAd: IHBSplashAd) {
        clickEyeAnimatorHandler.registerSplashAd(activity, splashAd)
    }

    /**
     * Null before any registration, after clear, or once the weakly held ad has been collected.
     */
    val splashAd: IHBSplashAd?
        get() = clickEyeAnimatorHandler.getSplashAd()

    fun checkClickEyeHasValid(): Boolean {
        return clickEyeAnimatorHandler.checkClickEyeHasValid()
    }

    fun startSplashClickEyeAnimation(
        splashAd: IHBSplashAd,
        splashView: View,
        sourceContainer: ViewGroup,
        position: HBPosition,
        callBack: IHBAnimationCallBack
    ): ViewGroup {
        return clickEyeAnimatorHandler.startSplashClickEyeAnimation(
            splashAd,
            splashView,
            sourceContainer,
            position,
            callBack
        )
    }

    fun clear() {
        clickEyeAnimatorHandler.clear()
    }
}
