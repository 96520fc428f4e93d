/*
 * Adapts a third-party HLSplashAd to IHBSplashAdAdapter and exposes only the ad's own view.
 * Click-eye is reported as unsupported: the click-eye view is null, the listener and show calls do
 * nothing, and the size is 0 by 0. Clicks and skips passed in with a ThirdSplashAdImpl go to the
 * listener registered through setSplashAdListener, and are dropped if none has been set.
 */
package com.cytavel.ads.widget.splash.adapter

import android.view.View
import android.view.ViewGroup
import com.cytavel.ads.library_ads_base.core.HLSplashAd
import com.cytavel.ads.widget.splash.listeners.IHBSplashAdListener
import com.cytavel.ads.widget.splash.listeners.IHBSplashClickEyeListener
import com.cytavel.ads.widget.splash.wrapper.ThirdSplashAdImpl

class ThirdSplashAdAdapter(private val ad: HLSplashAd)  : IHBSplashAdAdapter {
    override fun getSplashMediaView(): View? {
        return ad.view
    }


    override fun supportClickEye(): Boolean {
        return false
    }

    override fun getSplashClickEyeView(): View? {
        return null
    }

    override fun setSplashClickEyeListener(clickEyeListener: IHBSplashClickEyeListener) {
        //do nothing
    }

    override fun showSplashClickEyeView(viewGroup: ViewGroup) {
        //do nothing
    }

    private var splashAdListener: IHBSplashAdListener? = null

    override fun setSplashAdListener(listener: IHBSplashAdListener) {
        splashAdListener = listener
    }

    fun doSplashAdClicked(splashAd: ThirdSplashAdImpl) {
        splashAdListener?.onSplashAdClick(splashAd)
    }

    fun doSplashSkip(splashAd: ThirdSplashAdImpl, skipType: Int) {
        splashAdListener?.onSplashSkip(splashAd, skipType)
    }

    override fun getSplashClickEyeSize(): IntArray {
        return intArrayOf(0, 0)
    }
}
