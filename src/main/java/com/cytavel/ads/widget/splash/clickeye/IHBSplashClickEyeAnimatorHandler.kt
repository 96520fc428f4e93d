/*
 * Contract for the animator behind HBSplashClickEye. It registers an ad and reads it back, checks
 * that a click-eye can be shown, runs the shrink animation into a returned container, and drops
 * the ad.
 */
package com.cytavel.ads.widget.splash.clickeye

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.cytavel.ads.widget.splash.listeners.IHBSplashAd

interface IHBSplashClickEyeAnimatorHandler {
    fun registerSplashAd(activity: Activity, splashAd: IHBSplashAd)
    fun getSplashAd(): IHBSplashAd?
    fun startSplashClickEyeAnimation(
        splashAd: IHBSplashAd,
        splashView: View,
        sourceContainer: ViewGroup,
        position: HBPosition,
        callBack: IHBAnimationCallBack
    ): ViewGroup

    fun checkClickEyeHasValid(): Boolean
    fun clear()
}
