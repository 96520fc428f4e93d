/*
 * Wraps a splash ad result adapter as an HLNativeAd. The view, the listener setter and showAd all
 * delegate to the adapter, so view returns whatever the adapter's getView gives on each read, with
 * nothing cached here.
 */
package com.cytavel.ads.library_ads_base.core

import android.view.View
import android.view.ViewGroup

import com.cytavel.ads.library_ads_base.adapter.splash.IHBPLSplashAdShowListener
import com.cytavel.ads.library_ads_base.adapter.splash.ISplashAdInteractionListener
import com.cytavel.ads.library_ads_base.adapter.splash.ISplashAdResultAdapter

/**
 * 开屏广告
 */
class HLSplashAd(override val adResultAdapter: ISplashAdResultAdapter) :
    HLNativeAd(adResultAdapter) {
    /**
     * 设置开屏交互回调
     */
    fun setSplashAdInteractionListener(listener: ISplashAdInteractionListener) {
        adResultAdapter.setSplashAdInteractionListener(listener)
    }

    /**
     * 获取splash view
     */
    override val view: View
        get() = adResultAdapter.getView()

    /**
     *  显示开屏广告
     */
    fun showAd(container: ViewGroup, listener: IHBPLSplashAdShowListener) {
        // The container and listener go to the adapter unchanged, and this class keeps no state of
        // its own.
        adResultAdapter.showAd(container, listener)
    }
}
