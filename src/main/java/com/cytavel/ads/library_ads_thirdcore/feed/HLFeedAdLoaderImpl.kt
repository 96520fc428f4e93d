/*
 * Loads a feed ad for one placement ID through a request adapter from the SDK module registry,
 * then passes the request's results and later ad events to the caller's callback. The loader keeps
 * one adapter and the last success result across calls. A busy flag blocks a new request until the
 * adapter reports that the current one has ended. Every callback call is wrapped in tryCatch.
 */
package com.cytavel.ads.library_ads_thirdcore.feed

import android.app.Activity
import com.cytavel.ads.library_ads_base.adapter.HBAdSlot
import com.cytavel.ads.library_ads_base.adapter.feed.IFeedAdLoader
import com.cytavel.ads.library_ads_base.adapter.feed.IFeedAdLoaderCallback
import com.cytavel.ads.library_ads_base.adapter.feed.IFeedAdRequestAdapter
import com.cytavel.ads.library_ads_base.core.HLFeedNativeAd
import com.cytavel.ads.library_ads_base.core.IFeedAdRequestListener
import com.cytavel.ads.library_ads_base.core.ReqInfo
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.library_ads_base.ext.tryCatch
import com.cytavel.ads.library_ads_base.utils.Tracker
import com.cytavel.ads.library_ads_thirdcore.SDKModuleConfig

class HLFeedAdLoaderImpl(private val activity: Activity, internal val plID: String) :
    IFeedAdLoader {

    /**
     * Replaced on every load call, even while a request is in flight, so events from the running
     * request go to the newest callback.
     */
    internal var callback: IFeedAdLoaderCallback? = null
    /**
     * Set just before requestDSP and cleared only in onRequestEnd; if the adapter never calls
     * onRequestEnd, every later load returns early.
     */
    private var hasLoading: Boolean = false
    private var requestAdapter: IFeedAdRequestAdapter? = null

    private var currentSuccessResult: SuccessResult<HLFeedNativeAd>? = null


    override fun onResume() {
        requestAdapter?.onResume()
    }

    override fun getLoadedSuccessResult(): SuccessResult<HLFeedNativeAd>? {
        return currentSuccessResult
    }

    override fun load(adSlot: HBAdSlot, callback: IFeedAdLoaderCallback) {
        this.callback = callback
        if (hasLoading) return
        // Reuses the adapter from an earlier load, so the module registry is asked only until it
        // first returns an adapter.
        val adapter = (requestAdapter ?: SDKModuleConfig.getIModule(plID)?.createFeedAdRequester(activity))
        val req = ReqInfo.Builder()
            .apply { setPlId(plID) }
            .build(adSlot)
        if (adapter == null) {
            // A code of -1000 reports that no adapter exists for this placement; hasLoading stays
            // false, so a later load can try again.
            tryCatch { callback.onAdFailed(-1000, "$plID 不存在!") }
            return
        }
        hasLoading = true
        requestAdapter = adapter
        adapter.requestDSP(req,
            object : IFeedAdRequestListener<HLFeedNativeAd> {

                // Each request keeps its own result, so show, close and click events reach the ad
                // that this request returned rather than a later one.
                private var successResult: SuccessResult<HLFeedNativeAd>? = null

                override fun onRequestSuccess(successResult: SuccessResult<HLFeedNativeAd>) {
                    Tracker.onAdLoaded()
                    this@HLFeedAdLoaderImpl.currentSuccessResult = successResult
                    this.successResult = successResult
                    tryCatch { this@HLFeedAdLoaderImpl.callback?.onAdLoaded(successResult) }

                }

                override fun onRequestFailed(code: Int, msg: String) {
                    Tracker.onAdLoadFailed()
                    tryCatch { this@HLFeedAdLoaderImpl.callback?.onAdFailed(code, msg) }
                }

                override fun onRequestEnd() {
                    hasLoading = false
                }

                override fun onAdRenderSuccess() {
                    tryCatch { this@HLFeedAdLoaderImpl.callback?.onAdRenderSuccess() }
                }

                override fun onAdShown() {
                    successResult?.ads?.adResultAdapter?.onAdShowed()
                    tryCatch { this@HLFeedAdLoaderImpl.callback?.onAdShown() }
                }

                override fun onAdClosed() {
                    successResult?.ads?.adResultAdapter?.onAdClose()
                    tryCatch { this@HLFeedAdLoaderImpl.callback?.onAdClosed() }
                }

                override fun onAdClick() {
                    successResult?.ads?.adResultAdapter?.onAdClick()
                    tryCatch { this@HLFeedAdLoaderImpl.callback?.onAdClick() }
                }

            }
        )
    }

    /**
     * Only the adapter is released; its reference and the last success result stay set.
     */
    override fun release() {
        requestAdapter?.release()
    }

}
