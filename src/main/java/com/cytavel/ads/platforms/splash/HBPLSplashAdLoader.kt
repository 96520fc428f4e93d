/*
 * Loads a splash ad through a third-party SDK loader chosen by the creative's partner name, and
 * relays the load result and the later show, click and close events to one listener. Each event is
 * tagged with the creative it came from. loadSplashAd checks the creative, builds an HBAdSlot and
 * passes a callback that attaches an interaction listener to the loaded ad before reporting
 * success. Every listener call goes through a private wrapper that catches anything the listener
 * throws.
 */
package com.cytavel.ads.platforms.splash

import android.app.Activity

import com.cytavel.ads.base.ITracker
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.OutAdPlInfo
import com.cytavel.ads.library_ads_base.adapter.HBAdSlot
import com.cytavel.ads.library_ads_base.adapter.splash.ISplashAdInteractionListener
import com.cytavel.ads.library_ads_base.adapter.splash.ISplashAdLoaderCallback
import com.cytavel.ads.library_ads_base.core.HLSplashAd
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.library_ads_thirdcore.HBThirdAdsCoreBridge

class HBPLSplashAdLoader(private val activity: Activity) {

    /**
     * Replaced on every loadSplashAd call. The wrappers read this field at call time, so events
     * from an earlier ad go to the most recent listener.
     */
    private var listener: IHBPLSplashAdLoaderListener? = null
    private var tracker: ITracker? = null
    /**
     * The most recently loaded ad, set just before the success callback fires.
     */
    private var currentSplashAd: HLSplashAd? = null

    fun bindTracker(tracker: ITracker?) {
        this.tracker = tracker
    }

    /**
     * Unlike the other wrappers, this one prints the listener's exception instead of dropping it.
     * In both cases the exception never reaches the SDK callback that triggered it.
     */
    private fun onLoadFailed(creativeBean: HBAdCreativeBean, code: Int, msg: String) {
        try {
            listener?.onSplashAdLoadFailed(creativeBean, code, msg)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun onLoadSuccess(
        creativeBean: HBAdCreativeBean,
        successResult: SuccessResult<HLSplashAd>
    ) {
        try {
            listener?.onSplashAdLoaded(creativeBean, successResult)
        } catch (e: Throwable) {
        }
    }

    private fun onSplashAdShowed(creativeBean: HBAdCreativeBean) {
        try {
            listener?.onSplashAdShowed(creativeBean)
        } catch (e: Throwable) {
        }
    }

    private fun onSplashAdClicked(creativeBean: HBAdCreativeBean) {
        try {
            listener?.onSplashAdClicked(creativeBean)
        } catch (e: Throwable) {
        }
    }

    /**
     * Forwards to onSplashAdClosed with the SDK's closeType unchanged.
     */
    private fun onRewardAdClosed(creativeBean: HBAdCreativeBean, closeType: Int) {
        try {
            listener?.onSplashAdClosed(creativeBean, closeType)
        } catch (e: Throwable) {
        }
    }

    fun loadSplashAd(
        creativeBean: HBAdCreativeBean,
        widthDP: Float,
        heightDP: Float,
        timeout: Long,
        listener: IHBPLSplashAdLoaderListener
    ) {
        // Stored before the checks so that the early failures below also reach this listener.
        this.listener = listener
        val thirdPartner = creativeBean.thirdPartner
        if (thirdPartner.isNullOrEmpty()) {
            onLoadFailed(
                creativeBean,
                18,
                "数据异常 creative.thirdPartner 是空"
            )
            return
        }
        // Null when _outAdPlInfo is absent, which then fails the check below with code 18.
        val appId = creativeBean._outAdPlInfo?.findSlotAppId()
        val adSlotId = creativeBean._outAdPlInfo?.findSlotAdId()
        // Full screen only when openScreenType is exactly 1; a missing ext or config gives false.
        val fullScreen: Boolean = creativeBean.ext?.openScreenConfig?.openScreenType == 1
        if (appId.isNullOrEmpty() || adSlotId.isNullOrEmpty()) {
            onLoadFailed(
                creativeBean,
                18,
                "数据异常 appId / adSlotId 不能是空"
            )
            return
        }
        val splashAdLoader = HBThirdAdsCoreBridge.createSplashAdLoader(activity, thirdPartner)
        val adSlot = HBAdSlot.Builder().setParams(emptyMap()).setWidth(widthDP).setHeight(heightDP)
            .setTimeout(timeout).setAppId(appId)
            .setFullScreen(fullScreen)
            .build(adSlotId)
        splashAdLoader.loadAd(adSlot, object : ISplashAdLoaderCallback {

            override fun onAdFailed(code: Int, msg: String) {
                onLoadFailed(creativeBean, code, msg)
            }

            override fun onAdLoaded(successResult: SuccessResult<HLSplashAd>) {
                // The interaction listener is attached before onLoadSuccess, so a show or click
                // the caller triggers inside its success callback is still reported.
                val splashAd = successResult.ads
                splashAd.setSplashAdInteractionListener(
                    OnSplashAdInteractionListenerImpl(
                        creativeBean
                    )
                )
                currentSplashAd = splashAd
                onLoadSuccess(creativeBean, successResult)
            }
        })
    }


    /**
     * An inner class, so each event reaches the outer wrappers, and through them the current
     * listener, with the creative captured at load time.
     */
    inner class OnSplashAdInteractionListenerImpl(private val creativeBean: HBAdCreativeBean) :
        ISplashAdInteractionListener {
        override fun onAdClick() {
            onSplashAdClicked(creativeBean)
        }

        override fun onAdShow() {
            onSplashAdShowed(creativeBean)
        }

        override fun onAdClose(closeType: Int) {
            onRewardAdClosed(creativeBean, closeType)
        }
    }


}
