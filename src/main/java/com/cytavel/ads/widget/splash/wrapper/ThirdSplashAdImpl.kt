/*
 * Wraps a ThirdSplashAdAdapter as an IHBSplashAd, passing view, size, listener and display calls
 * straight through. Unlike the HB wrapper, it keeps no click-eye session logic. Clicks and skips
 * are forwarded as separate calls with this wrapper as the ad, and disableClickEye does nothing.
 */
package com.cytavel.ads.widget.splash.wrapper

import android.view.ViewGroup

import com.cytavel.ads.widget.splash.adapter.ThirdSplashAdAdapter
import com.cytavel.ads.widget.splash.listeners.IHBSplashAd
import com.cytavel.ads.widget.splash.listeners.IHBSplashAdListener
import com.cytavel.ads.widget.splash.listeners.IHBSplashClickEyeListener

class ThirdSplashAdImpl(
    private val adapter: ThirdSplashAdAdapter
) : IHBSplashAd {
    override fun getSplashMediaView() = adapter.getSplashMediaView()

    override fun supportClickEye() = adapter.supportClickEye()

    override fun getSplashClickEyeSize() = adapter.getSplashClickEyeSize()

    override fun getSplashClickEyeView() = adapter.getSplashClickEyeView()

    override fun setSplashClickEyeListener(clickEyeListener: IHBSplashClickEyeListener) {
        adapter.setSplashClickEyeListener(clickEyeListener)
    }

    override fun setSplashAdListener(listener: IHBSplashAdListener) {
        adapter.setSplashAdListener(listener)
    }

    override fun showSplashClickEyeView(viewGroup: ViewGroup) {
        adapter.showSplashClickEyeView(viewGroup)
    }

    /**
     * Has no body, so calling it changes no state here.
     */
    override fun disableClickEye(msg: String) {

    }

    fun doSplashClick() {
        adapter.doSplashAdClicked(this)
    }

    /**
     * skipType goes on unchanged and never triggers a click report here, so a click must be
     * reported separately through doSplashClick.
     */
    fun doSplashSkip(skipType: Int) {
        adapter.doSplashSkip(this, skipType)
    }

}
