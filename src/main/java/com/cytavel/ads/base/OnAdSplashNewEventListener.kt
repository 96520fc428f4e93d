package com.cytavel.ads.base

import android.view.View
import com.cytavel.ads.widget.splash.listeners.IHBSplashAd

/**
 * API 开屏广告样式点击事件接口
 */
interface OnAdSplashNewEventListener {

    /**
     * 获取到广告时回调，包含第三方广告
     */
    fun onAdLoadedSuccess(startTime: Long, isThirdAds: Boolean, splashAd: IHBSplashAd?)

    /**
     * 广告被点击时回调
     */
    fun onAdClickedView(view: View, isThirdAds: Boolean, splashAd: IHBSplashAd?)

    /**
     * 获取到广告失败时回调
     */
    fun onAdFailedToLoad(errorCode: Int, message: String)

    /**
     * 广告关闭时回调
     */
    fun onAdDismissed(skipType: Int, isThirdAds: Boolean, splashAd: IHBSplashAd?)
}
