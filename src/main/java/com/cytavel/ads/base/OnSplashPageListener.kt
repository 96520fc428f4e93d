/*
 * Splash page callbacks for a skip, for a load with the shown view and creative, and for a
 * successful render with its IHBSplashAd.
 */
package com.cytavel.ads.base

import android.view.View
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.widget.splash.listeners.IHBSplashAd

interface OnSplashPageListener {

    fun onSkip()

    /**
     * 广告加载完毕开始展示
     */
    fun onSplashLoaded(splashView: View?, creative: HBAdCreativeBean?)

    /**
     * 广告渲染成功
     */
    fun onSplashRenderSuccess(creative: HBAdCreativeBean?, splashAd: IHBSplashAd)
}
