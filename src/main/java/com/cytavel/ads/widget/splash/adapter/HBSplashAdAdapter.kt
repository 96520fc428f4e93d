/*
 * Adapts a splash ad rendered by this SDK to IHBSplashAdAdapter. The given splash view is exposed
 * as the media view, and every click-eye request goes to an HBClickEyeViewManager built from the
 * same ad source, creative and session. Click and skip events are passed in through
 * doSplashAdClick and doSplashSkip and forwarded to the listener set with setSplashAdListener.
 */
package com.cytavel.ads.widget.splash.adapter

import android.view.View
import android.view.ViewGroup
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.template.manager.HBClickEyeViewManager
import com.cytavel.ads.widget.splash.clickeye.HBClickEyeSession
import com.cytavel.ads.widget.splash.clickeye.IHBAdTemplateClickEyeListener
import com.cytavel.ads.widget.splash.listeners.IHBSplashAd
import com.cytavel.ads.widget.splash.listeners.IHBSplashAdListener
import com.cytavel.ads.widget.splash.listeners.IHBSplashClickEyeListener

class HBSplashAdAdapter(
    private val baseAdView: BaseAdView,
    private val splashView: View,
    private val adSourcesBean: HBAdSourcesBean,
    private val adCreativeBean: HBAdCreativeBean
) : IHBSplashAdAdapter {

    /**
     * The same session object is handed to the click-eye manager, so anything either side records
     * shares one session id.
     */
    val session = HBClickEyeSession(adSourcesBean, adCreativeBean)

    override fun getSplashMediaView(): View {
        return splashView
    }

    private var splashAdListener: IHBSplashAdListener? = null

    /**
     * The manager is built with the splash view's context, but getSplashClickEyeView passes
     * baseAdView's context when it asks for the view.
     */
    private val clickEyeViewManager = HBClickEyeViewManager(
        splashView.context,
        adSourcesBean,
        adCreativeBean,
        session
    )


    override fun getSplashClickEyeView(): View? {
        return clickEyeViewManager.getClickEyeView(baseAdView.context)
    }

    override fun supportClickEye(): Boolean {
        return clickEyeViewManager.hasSupportClickEye()
    }


    /**
     * Returns the manager's code and message pair unchanged. Unlike supportClickEye, this method
     * is not part of IHBSplashAdAdapter.
     */
    fun supportClickEyeByCode(): Pair<Int, String> {
        return clickEyeViewManager.supportClickEyeByCode()
    }

    override fun setSplashClickEyeListener(clickEyeListener: IHBSplashClickEyeListener) {
        clickEyeViewManager.setSplashClickEyeListener(clickEyeListener)
    }

    /**
     * Steps run in this order: doInit, then the template's before hook, the manager's ready step,
     * and the after hook. A splash view that doesn't implement IHBAdTemplateClickEyeListener skips
     * both hooks.
     */
    fun doSplashClickEyeReadyToShow(splashAd: IHBSplashAd) {
        clickEyeViewManager.doInit()
        (splashView as? IHBAdTemplateClickEyeListener)?.beforeDoSplashClickEyeReadyToShow()
        clickEyeViewManager.doSplashClickEyeReadyToShow(splashAd)
        (splashView as? IHBAdTemplateClickEyeListener)?.afterDoSplashClickEyeReadyToShow()
    }

    override fun showSplashClickEyeView(viewGroup: ViewGroup) {
        clickEyeViewManager.showSplashClickEyeView(viewGroup)
    }

    override fun setSplashAdListener(listener: IHBSplashAdListener) {
        this.splashAdListener = listener
    }

    /**
     * Until setSplashAdListener has been called, clicks and skips are dropped, not queued.
     */
    fun doSplashAdClick(splashAd: IHBSplashAd) {
        splashAdListener?.onSplashAdClick(splashAd)
    }

    fun doSplashSkip(splashAd: IHBSplashAd, skipType: Int) {
        splashAdListener?.onSplashSkip(splashAd, skipType)
    }

    override fun getSplashClickEyeSize(): IntArray {
        return clickEyeViewManager.getSplashClickEyeSize()
    }
}
