/*
 * Optional callback fired when a splash ad finishes rendering in background.
 */
package com.cytavel.ads.widget.splash.listeners

interface IHBSplashAdLoadListener {

    /**
     * 后台开屏渲染成功
     */
    fun onSplashRenderSuccess(splashAd: IHBSplashAd) {}
}
