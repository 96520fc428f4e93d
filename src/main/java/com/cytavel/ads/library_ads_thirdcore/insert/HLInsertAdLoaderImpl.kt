/*
 * Loads an insert ad for one placement ID and passes the outcome to the caller's callback. The
 * first successful call finds the module registered in SDKModuleConfig for that ID and creates an
 * insert-ad requester bound to the held activity. That requester is kept and reused by later
 * calls. A busy flag blocks overlapping requests until the requester reports that its request has
 * ended.
 */
package com.cytavel.ads.library_ads_thirdcore.insert

import android.app.Activity
import com.cytavel.ads.library_ads_base.adapter.HBAdSlot
import com.cytavel.ads.library_ads_base.adapter.insert.IInsertAdLoader
import com.cytavel.ads.library_ads_base.adapter.insert.IInsertAdLoaderCallback
import com.cytavel.ads.library_ads_base.adapter.insert.IInsertAdRequestAdapter
import com.cytavel.ads.library_ads_base.core.HLInsertAd
import com.cytavel.ads.library_ads_base.core.IInsertAdRequestListener
import com.cytavel.ads.library_ads_base.core.ReqInfo
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.library_ads_base.ext.tryCatch
import com.cytavel.ads.library_ads_base.utils.Tracker
import com.cytavel.ads.library_ads_thirdcore.SDKModuleConfig
import java.lang.ref.WeakReference

class HLInsertAdLoaderImpl(activity: Activity, private val plID: String) : IInsertAdLoader {
    /**
     * Held weakly so the loader does not keep the activity alive; once the activity is cleared,
     * loads fail with -1002.
     */
    private val weakActivity = WeakReference<Activity>(activity)
    /**
     * Set just before a request is sent and cleared only in onRequestEnd; while it is true, loadAd
     * only swaps the callback.
     */
    private var hasLoading = false
    internal var callback: IInsertAdLoaderCallback? = null
    private var requestAdapter: IInsertAdRequestAdapter? = null
    override fun loadAd(adSlot: HBAdSlot, callback: IInsertAdLoaderCallback) {
        // The callback is stored before the busy check, so a call made during an in-flight request
        // redirects that request's result to the new callback.
        this.callback = callback
        if (hasLoading) return

        val activity = weakActivity.get()
        if (activity == null) {
            tryCatch {
                this.callback?.onAdFailed(-1002, "activity 无效")
            }

            return
        }

        // A cached requester skips the module lookup.
        val requester = requestAdapter ?: SDKModuleConfig.getIModule(plID)
            ?.createInsertAdRequester(activity)

        val reqInfo = ReqInfo.Builder().setMediaExtra(adSlot.params).setPlId(plID).build(adSlot)
        // Reached when no module is registered for plID or the module returns no requester; the
        // busy flag stays false, so a later call can retry.
        if (requester == null) {//代表没有找到这个对象，可能是aar里没有或者是没有集成
            tryCatch {
                this.callback?.onAdFailed(-1000, "$plID 不存在!")
            }
            return
        } else {
            this.requestAdapter = requester
        }
        // Set only after a requester is confirmed, so the early returns above never leave the
        // loader blocked.
        hasLoading = true


        requestAdapter?.request(
            reqInfo,
            object : IInsertAdRequestListener<HLInsertAd> {
                override fun onRequestFailed(code: Int, msg: String) {
                    Tracker.onAdLoadFailed()
                    tryCatch {
                        this@HLInsertAdLoaderImpl.callback?.onAdFailed(
                            code,
                            msg
                        )
                    }
                }

                override fun onRequestEnd() {
                    // If the requester never calls this, later loadAd calls keep returning early
                    // after replacing the callback.
                    hasLoading = false
                }

                override fun onRequestSuccess(successResult: SuccessResult<HLInsertAd>) {
                    Tracker.onAdLoaded()
                    tryCatch {
                        this@HLInsertAdLoaderImpl.callback?.onAdLoaded(
                            successResult
                        )
                    }
                }
            }
        )
    }
}
