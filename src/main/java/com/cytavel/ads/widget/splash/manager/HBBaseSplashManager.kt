/*
 * Contract for splash managers: set the event listener, show a splash into a view, and forward
 * lifecycle calls. Image and video listeners may be null when an implementation supplies none.
 */
package com.cytavel.ads.widget.splash.manager

import android.content.Context
import android.view.View

import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.base.ImageLoadListener
import com.cytavel.ads.base.OnAdSplashNewEventListener
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.template.HBAdVideoTemplate
import com.cytavel.ads.widget.splash.hotsplash.SplashSlot

interface HBBaseSplashManager {

    fun init(adCreativeBean: HBAdCreativeBean, context: Context)

    fun showSplashView(
        baseAdView: BaseAdView, splashView: View, waitTime: Number, splashSlot: SplashSlot
    )

    /**
     * The default body does nothing, so implementers need not override it.
     */
    fun showThirdSplashView() {

    }

    fun onResume()

    fun onPause()

    fun onDestroy()

    fun getImageLoadListener(): ImageLoadListener?

    fun getVideoListener(): HBAdVideoTemplate.VideoListener?

    fun setOnAdEventListener(splashAdListener: OnAdSplashNewEventListener?)
}
