/*
 * Loads native ads for one plID through a request adapter created by the plID's SDK module, and
 * relays the results to the caller's callback. load builds a ReqInfo, resolves the requester, sets
 * the loading flag and passes an anonymous listener to requestDSP. The listener stores successes,
 * records outcomes with Tracker, and clears the flag at request end. release frees the adapter and
 * recycles the media of the last loaded ads.
 */
package com.cytavel.ads.library_ads_thirdcore.adv

import android.app.Activity

import com.cytavel.ads.library_ads_base.adapter.HBAdSlot
import com.cytavel.ads.library_ads_base.adapter.adv.IAdvAdLoader
import com.cytavel.ads.library_ads_base.adapter.adv.IAdvAdLoaderCallback
import com.cytavel.ads.library_ads_base.adapter.adv.IAdvAdRequestAdapter
import com.cytavel.ads.library_ads_base.core.HLAdvNativeAd
import com.cytavel.ads.library_ads_base.core.IAdRequestListener
import com.cytavel.ads.library_ads_base.core.ReqInfo
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.library_ads_base.ext.tryCatch
import com.cytavel.ads.library_ads_base.utils.Tracker
import com.cytavel.ads.library_ads_thirdcore.SDKModuleConfig

class HLAdvNativeAdLoaderImpl(
    private val activity: Activity,
    private val plID: String,
) : IAdvAdLoader {

    /**
     * Kept after the first resolution, so later loads skip the module lookup.
     */
    private var requestAdapter: IAdvAdRequestAdapter? = null
    var callback: IAdvAdLoaderCallback? = null

    override fun onResume() {
        requestAdapter?.onResume()
    }

    /**
     * Only a success overwrites this, so after a failed reload getLoadedSuccessResult still
     * returns the earlier ads.
     */
    private var currentSuccessResult: SuccessResult<List<HLAdvNativeAd>>? = null

    override fun getLoadedSuccessResult(): SuccessResult<List<HLAdvNativeAd>>? {
        return currentSuccessResult
    }

    /**
     * Set just before requestDSP and cleared only by onRequestEnd. While it is true, load only
     * swaps the callback.
     */
    private var hasLoading = false
    override fun load(adSlot: HBAdSlot, callback: IAdvAdLoaderCallback) {
        // Assigned before the in-flight check, so a second call during a request receives that
        // request's result.
        this.callback = callback
        if (hasLoading) return

        val reqInfo = ReqInfo
            .Builder()
            .apply { setPlId(this@HLAdvNativeAdLoaderImpl.plID) }
            .build(adSlot)
        // 请求 dsp 相关逻辑
        val requester = this.requestAdapter ?: SDKModuleConfig.getIModule(plID)?.createAdvAdRequester(activity)
        // -1000 when no module matches plID or the module yields no requester. hasLoading stays
        // false, so a later load can retry.
        if (null == requester) {
            tryCatch {
                this.callback?.onAdFailed(-1000, "$plID 不存在!")
            }
            return
        }
        this.requestAdapter = requester
        hasLoading = true
        val listener = object : IAdRequestListener<List<HLAdvNativeAd>> {
            private var successResult: SuccessResult<List<HLAdvNativeAd>>? = null
            override fun onAdShown() {}

            override fun onAdClick() {}

            override fun onAdClosed() {}

            override fun onRequestEnd() {
                hasLoading = false
            }

            override fun onRequestSuccess(successResult: SuccessResult<List<HLAdvNativeAd>>) {
                currentSuccessResult = successResult
                this.successResult = successResult
                Tracker.onAdLoaded()
                tryCatch {
                    this@HLAdvNativeAdLoaderImpl.callback?.onAdLoaded(successResult)
                }
            }

            override fun onRequestFailed(code: Int, msg: String) {
                Tracker.onAdLoadFailed()
                tryCatch {
                    this@HLAdvNativeAdLoaderImpl.callback?.onAdFailed(code, msg)
                }
            }
        }
        requester.requestDSP(reqInfo, listener)
    }

    override fun release() {
        // Adapter release and media recycling share one tryCatch, so an exception from the adapter
        // skips the recycling.
        tryCatch {
            requestAdapter?.release()
            currentSuccessResult?.ads?.forEach {
                it.getMedia()?.recycle()
            }
        }
    }
}
