/*
 * Loads a reward ad for one placement ID through a requester created by the module that
 * SDKModuleConfig returns for that ID. Request results and the video-cached signal go to whichever
 * callback the most recent loadAd call stored. The requester is created on the first successful
 * call and reused afterwards. A busy flag, cleared only by onRequestEnd, keeps requests from
 * overlapping.
 */
package com.cytavel.ads.library_ads_thirdcore.reward

import android.app.Activity
import com.cytavel.ads.library_ads_base.adapter.HBAdSlot
import com.cytavel.ads.library_ads_base.adapter.reward.IRewardAdLoader
import com.cytavel.ads.library_ads_base.adapter.reward.IRewardAdLoaderCallback
import com.cytavel.ads.library_ads_base.adapter.reward.IRewardAdRequestAdapter
import com.cytavel.ads.library_ads_base.core.HLRewardAd
import com.cytavel.ads.library_ads_base.core.IRewardAdRequestListener
import com.cytavel.ads.library_ads_base.core.ReqInfo
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.library_ads_base.ext.tryCatch
import com.cytavel.ads.library_ads_base.utils.Tracker
import com.cytavel.ads.library_ads_thirdcore.SDKModuleConfig
import java.lang.ref.WeakReference

class HLRewardAdLoaderImpl(activity: Activity, private val plID: String) : IRewardAdLoader {
    private val weakActivity = WeakReference<Activity>(activity)
    /**
     * True from the moment a request is sent until onRequestEnd arrives.
     */
    private var hasLoading = false
    /**
     * Read by the listener at delivery time rather than captured, so replacing it mid-request
     * changes who receives the result.
     */
    internal var callback: IRewardAdLoaderCallback? = null
    private var requestAdapter: IRewardAdRequestAdapter? = null

    override fun loadAd(adSlot: HBAdSlot, callback: IRewardAdLoaderCallback) {
        // Assigned before the busy check, so a call made while a request is running only replaces
        // the receiver of that request's events.
        this.callback = callback
        if (hasLoading) return

        // A cleared weak reference ends the call with -1002 and leaves the busy flag unset.
        val activity = weakActivity.get()
        if (activity == null) {
            tryCatch {
                this.callback?.onAdFailed(-1002, "activity 无效")
            }

            return
        }

        // The module lookup runs only until a requester has been cached; after that, the existing
        // requester is reused even though a fresh reqInfo is built from each slot.
        val requester = requestAdapter ?: SDKModuleConfig.getIModule(plID)
            ?.createRewardAdRequester(activity)

        val reqInfo = ReqInfo.Builder().setMediaExtra(adSlot.params).setPlId(plID).build(adSlot)
        // A missing module or requester is reported as -1000 with plID in the message, and nothing
        // is cached, so the next call looks up the module again.
        if (requester == null) {//代表没有找到这个对象，可能是aar里没有或者是没有集成
            tryCatch {
                this.callback?.onAdFailed(-1000, "$plID 不存在!")
            }
            return
        } else {
            this.requestAdapter = requester
        }
        hasLoading = true

        requestAdapter?.request(
            reqInfo,
            object : IRewardAdRequestListener<HLRewardAd> {
                override fun onRequestFailed(code: Int, msg: String) {
                    // Tracking happens even when no callback is set.
                    Tracker.onAdLoadFailed()
                    tryCatch {
                        this@HLRewardAdLoaderImpl.callback?.onAdFailed(
                            code,
                            msg
                        )
                    }
                }

                override fun onRequestEnd() {
                    hasLoading = false
                }

                override fun onRequestSuccess(successResult: SuccessResult<HLRewardAd>) {
                    Tracker.onAdLoaded()
                    tryCatch {
                        this@HLRewardAdLoaderImpl.callback?.onAdLoaded(
                            successResult
                        )
                    }
                }

                // Forwarded separately from onRequestSuccess, with no Tracker event.
                override fun onRewardVideoCached() {
                    tryCatch {
                        this@HLRewardAdLoaderImpl.callback?.onRewardVideoCached()
                    }
                }
            }
        )
    }
}
