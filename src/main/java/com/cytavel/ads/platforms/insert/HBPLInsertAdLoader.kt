/*
 * Validates a creative's third-party partner, app id and slot id, then asks HBThirdAdsCoreBridge
 * for a partner-specific insert ad loader and starts the load. Load results go to one stored
 * listener. Once an ad loads, an inner interaction listener is attached to it. That listener
 * reports shows and clicks to the tracker and forwards show, click and close events to the same
 * listener. Call bindTracker before loading, or shows and clicks are not reported.
 */
package com.cytavel.ads.platforms.insert

import android.app.Activity
import com.cytavel.ads.base.ITracker
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.library_ads_base.adapter.HBAdSlot
import com.cytavel.ads.library_ads_base.adapter.insert.IInsertAdInteractionListener
import com.cytavel.ads.library_ads_base.adapter.insert.IInsertAdLoaderCallback
import com.cytavel.ads.library_ads_base.core.HLInsertAd
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.library_ads_thirdcore.HBThirdAdsCoreBridge
import com.cytavel.ads.platforms.thirdTrackParam
import com.cytavel.ads.reporter.ExtendParams

class HBPLInsertAdLoader(
    private val activity: Activity
) {

    /**
     * Only the latest listener is kept, so a second loadInsertAd call also redirects callbacks
     * from any earlier, still-pending load to the new listener.
     */
    private var listener: IHBPLInsertAdLoaderListener? = null

    /**
     * Null until bindTracker is called, and the safe calls then skip reporting without error.
     */
    private var tracker: ITracker? = null

    fun loadInsertAd(
        adSourcesBean: HBAdSourcesBean,
        creativeBean: HBAdCreativeBean,
        listener: IHBPLInsertAdLoaderListener? = null
    ) {
        this.listener = listener
        val thirdPartner = creativeBean.thirdPartner
        // isNullOrEmpty rejects both null and "" partners, failing with code 18 before any bridge
        // loader is created.
        if (thirdPartner.isNullOrEmpty()) {
            onLoadFailed(creativeBean, 18, "数据异常 creative.thirdPartner 是空")
            return
        }
        val outAdPlInfo = creativeBean._outAdPlInfo
        val appId = outAdPlInfo?.findSlotAppId()
        val adSlotId = outAdPlInfo?.findSlotAdId()
        // If _outAdPlInfo is null, both ids become null, so this check also covers a missing
        // placement info object.
        if (appId.isNullOrEmpty() || adSlotId.isNullOrEmpty()) {
            onLoadFailed(creativeBean, 18, "数据异常 appId / adSlotId 不能是空")
            return
        }
        val mediaExtra = adSourcesBean._businessExtra?.mediaExtra
        // 加载
        val hlInsertAdLoader = HBThirdAdsCoreBridge.createInsertAdLoader(activity, thirdPartner)
        hlInsertAdLoader.loadAd(HBAdSlot.Builder()
            .setAppId(appId)
            .setParams(mediaExtra)
            .build(adSlotId),
            object : IInsertAdLoaderCallback {
                override fun onAdLoaded(successResult: SuccessResult<HLInsertAd>) {
                    // The interaction listener is attached before success is forwarded, so a show
                    // started inside onInsertAdLoaded is already tracked.
                    successResult.ads.setInsertAdInteractionListener(OnInsertAdInteractionListenerImpl(creativeBean))
                    onLoadSuccess(creativeBean, successResult)
                }
                override fun onAdFailed(code: Int, msg: String) {
                    onLoadFailed(creativeBean, code, msg)
                }
            })
    }

    inner class OnInsertAdInteractionListenerImpl(private val creativeBean: HBAdCreativeBean) : IInsertAdInteractionListener {

        override fun onAdClick() {
            tracker?.reportThirdClick(creativeBean, ExtendParams().apply {
                reportOnce = false
                busInfo = creativeBean.thirdTrackParam()
            })
            listener?.onInsertAdClicked(creativeBean)
        }

        override fun onAdShow() {
            tracker?.reportThirdShow(creativeBean, ExtendParams().apply {
                reportOnce = false
                busInfo = creativeBean.thirdTrackParam()
            })
            listener?.onInsertAdShowed(creativeBean)
        }

        override fun onAdClose() {
            listener?.onInsertAdClosed(creativeBean)
        }

        override fun onSkippedVideo() {

        }
    }

    fun bindTracker(tracker: ITracker?) {
        this.tracker = tracker
    }

    private fun onLoadSuccess(creativeBean: HBAdCreativeBean, result: SuccessResult<HLInsertAd>) {
        // Listener exceptions are swallowed so they never escape into the third-party load
        // callback.
        try {
            listener?.onInsertAdLoaded(creativeBean, result)
        } catch (_: Throwable) {}
    }
    /**
     * This is also reached synchronously from loadInsertAd's validation, and the catch keeps
     * listener errors from reaching that caller.
     */
    private fun onLoadFailed(creativeBean: HBAdCreativeBean, code: Int, msg: String) {
        try {
            listener?.onInsertAdLoadFailed(creativeBean, code, msg)
        } catch (_: Throwable) {}
    }
}
