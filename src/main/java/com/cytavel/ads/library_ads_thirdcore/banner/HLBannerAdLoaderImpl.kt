/*
 * Loads a banner ad for one placement ID by getting a request adapter through SDKModuleConfig and
 * passing its events on to an IBannerAdLoaderCallback. load builds a ReqInfo, finds and caches the
 * adapter, then calls requestDSP with a listener that stores successes, reports to Tracker and
 * passes each event to the callback. The hasLoading flag blocks a second request until
 * onRequestEnd runs.
 */
package com.cytavel.ads.library_ads_thirdcore.banner

import android.app.Activity
import com.cytavel.ads.library_ads_base.adapter.HBAdSlot
import com.cytavel.ads.library_ads_base.adapter.banner.IBannerAdLoader
import com.cytavel.ads.library_ads_base.adapter.banner.IBannerAdLoaderCallback
import com.cytavel.ads.library_ads_base.adapter.banner.IBannerAdRequestAdapter
import com.cytavel.ads.library_ads_base.core.HLNativeAd
import com.cytavel.ads.library_ads_base.core.IAdRequestListener
import com.cytavel.ads.library_ads_base.core.ReqInfo
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.library_ads_base.ext.tryCatch
import com.cytavel.ads.library_ads_base.utils.Tracker
import com.cytavel.ads.library_ads_thirdcore.SDKModuleConfig

class HLBannerAdLoaderImpl(
    private val activity: Activity,
    private val plID: String
) : IBannerAdLoader {

    /**
     * Null until a load finds a module for plID; once cached, later loads, onResume and release
     * reuse it.
     */
    private var requestAdapter: IBannerAdRequestAdapter? = null
    /**
     * Replaced on every load, even while a request is running, so that request's events reach the
     * newest callback.
     */
    var callback: IBannerAdLoaderCallback? = null
    /**
     * Keeps the last success; a later failure does not clear it.
     */
    private var currentSuccessResult: SuccessResult<HLNativeAd>? = null


    override fun onResume() {
        requestAdapter?.onResume()
    }

    override fun getLoadedSuccessResult(): SuccessResult<HLNativeAd>? {
        return currentSuccessResult
    }
    /**
     * Set just before requestDSP and cleared only in onRequestEnd; while true, load only swaps the
     * callback and returns.
     */
    private var hasLoading = false
    override fun load(adSlot: HBAdSlot, callback: IBannerAdLoaderCallback) {
        this.callback = callback
        if (hasLoading) return
        val info = ReqInfo.Builder().apply { setPlId(plID) }.build(adSlot)
        val requester = requestAdapter ?: SDKModuleConfig.getIModule(plID)?.createBannerAdRequester(activity)
        if (requester == null) {
            tryCatch {
                // hasLoading is still false here, so a later load tries the module lookup again.
                this.callback?.onAdFailed(-1000, "$plID 不存在!")
            }
            return
        }
        requestAdapter = requester

        hasLoading = true
        requester.requestDSP(info, object: IAdRequestListener<HLNativeAd> {
            // This request's own result, so shown, close and click events reach the adapter of the
            // ad this request produced.
            private var successResult: SuccessResult<HLNativeAd>? = null
            override fun onRequestEnd() {
                hasLoading = false
            }

            override fun onRequestSuccess(successResult: SuccessResult<HLNativeAd>) {
                this@HLBannerAdLoaderImpl.currentSuccessResult = successResult
                this.successResult = successResult
                Tracker.onAdLoaded()
                tryCatch {
                    this@HLBannerAdLoaderImpl.callback?.onAdLoaded(successResult)
                }
            }

            override fun onRequestFailed(code: Int,msg: String) {
                Tracker.onAdLoadFailed()
                tryCatch {
                    this@HLBannerAdLoaderImpl.callback?.onAdFailed(code,msg)
                }
            }

            override fun onAdShown() {
                successResult?.ads?.adResultAdapter?.onAdShowed()
                tryCatch {
                    this@HLBannerAdLoaderImpl.callback?.onAdShown()
                }
            }

            override fun onAdClosed() {
                successResult?.ads?.adResultAdapter?.onAdClose()
                tryCatch {
                    this@HLBannerAdLoaderImpl.callback?.onAdClosed()
                }
            }

            override fun onAdClick() {
                successResult?.ads?.adResultAdapter?.onAdClick()
                tryCatch {
                    this@HLBannerAdLoaderImpl.callback?.onAdClick()
                }
            }
        })
    }

    /**
     * Leaves requestAdapter, hasLoading and the stored result as they are.
     */
    override fun release() {
        requestAdapter?.release()
    }
}
