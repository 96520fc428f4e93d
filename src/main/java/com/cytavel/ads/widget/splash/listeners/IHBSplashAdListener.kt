/*
 * Callbacks for splash ad clicks and early skips; both default to doing nothing.
 */
package com.cytavel.ads.widget.splash.listeners

interface IHBSplashAdListener {
    /**
     * 广告被点击
     */
    fun onSplashAdClick(splashAd: IHBSplashAd) {}

    /**
     *  提前跳过广告
     */
    fun onSplashSkip(splashAd: IHBSplashAd, skipType: Int) {}

}
