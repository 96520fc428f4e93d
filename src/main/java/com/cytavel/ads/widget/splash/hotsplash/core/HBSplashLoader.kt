/*
 * Entry points for splash ad preloading. Cold boot hands the ad unit id to
 * HBAppTaskSplashDataProvider. Hot boot passes the ad unit id, page id and a completion callback
 * to HBHotSplashDataProvider.
 */
package com.cytavel.ads.widget.splash.hotsplash.core

import com.cytavel.ads.widget.splash.hotsplash.provider.HBAppTaskSplashDataProvider
import com.cytavel.ads.widget.splash.hotsplash.provider.HBHotSplashDataProvider
import com.cytavel.ads.widget.splash.hotsplash.provider.IHBSplashAdDataProvider

object HBSplashLoader {

    /**
     * 冷启动时,初始化拉取开屏广告
     */
    fun preloadSplashWitColdBoot(adUnitId: String) {
        HBAppTaskSplashDataProvider.preload(adUnitId)
    }

    /**
     * 热启动开屏广告加载
     */
    fun preloadSplashWithHotBoot(adUnitId:String,pageID: String, callback: IHBSplashAdDataProvider.IProviderPreloadCallback) {
        HBHotSplashDataProvider.preload(adUnitId,pageID,callback)
    }

}
