/*
 * Loads a splash ad for one placement ID. It gets a request adapter from the module registered for
 * that ID and passes the adapter's result to the caller's callback. A delayed main-thread message
 * acts as a watchdog: if it fires first, it reports a failure and marks the request as timed out.
 * A sequence counter also drops results from requests that a newer load has replaced. Only the
 * latest request that has not timed out reaches the callback.
 */
package com.cytavel.ads.library_ads_thirdcore.splash

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.cytavel.ads.library_ads_base.adapter.HBAdSlot
import com.cytavel.ads.library_ads_base.adapter.splash.ISplashAdLoader
import com.cytavel.ads.library_ads_base.adapter.splash.ISplashAdLoaderCallback
import com.cytavel.ads.library_ads_base.adapter.splash.ISplashAdRequestAdapter
import com.cytavel.ads.library_ads_base.core.HLSplashAd
import com.cytavel.ads.library_ads_base.core.ISplashAdRequestListener
import com.cytavel.ads.library_ads_base.core.ReqInfo
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.library_ads_base.ext.logd
import com.cytavel.ads.library_ads_base.ext.tryCatch
import com.cytavel.ads.library_ads_base.utils.Tracker
import com.cytavel.ads.library_ads_thirdcore.SDKModuleConfig
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

class HLSplashAdLoaderImpl(activity: Activity, private val plID: String) : ISplashAdLoader {
    /**
     * Held weakly so a pending load does not keep the activity alive; loadAd fails early once it
     * is gone.
     */
    private val weakActivity = WeakReference(activity)

    private val WHAT_TIMEOUT = 1
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Set by the watchdog so results arriving after a reported timeout are discarded.
     */
    private val hasReqTimeOut = AtomicBoolean(false)
    /**
     * Each listener keeps its own copy; a mismatch marks its callbacks as stale.
     */
    private var reqSeq = 0


    private fun setupTimeoutWatch(timeout: Long) {
        // Reset first so an earlier request's timeout does not block this one.
        hasReqTimeOut.set(false)
        // With a zero or negative timeout no watchdog is set and only the adapter ends the load.
        if (timeout > 0) {
            val message = Message.obtain(handler) {
                hasReqTimeOut.set(true)
                hasLoading = false
                //请求超时
                callback?.onAdFailed(-1007, "内部计算时间广告加载超时! [$timeout]")
            }
            message.what = WHAT_TIMEOUT
            // Fires one second past the slot timeout, e.g. 3000 ms reports failure after 4000 ms.
            handler.sendMessageDelayed(message, timeout + 1000)
        }
    }

    private fun clearTimeout() {
        handler.removeMessages(WHAT_TIMEOUT)
    }

    private var requestAdapter: ISplashAdRequestAdapter? = null
    private var callback: ISplashAdLoaderCallback? = null

    private var hasLoading = false
    override fun loadAd(adSlot: HBAdSlot, callback: ISplashAdLoaderCallback) {
        this.callback = callback
        // The callback is replaced before this check, so calling again mid-load sends the running
        // request's result to the newest callback.
        if (hasLoading) return

        val activity = weakActivity.get()
        if (activity == null) {
            tryCatch {
                this.callback?.onAdFailed(-1002, "activity 无效")
            }
            return
        }

        // Reuses the adapter found by an earlier call instead of asking SDKModuleConfig again.
        val requester = requestAdapter ?: SDKModuleConfig.getIModule(plID)?.createSplashAdRequester(activity)

        val req = ReqInfo.build(adSlot) {
            setMediaExtra(adSlot.params)
            setPlId(plID)
        }
        if (requester == null) {
            tryCatch {
                this.callback?.onAdFailed(-1000, "$plID 不存在!")
            }
            return
        }
        requestAdapter = requester
        hasLoading = true
        setupTimeoutWatch(adSlot.timeout)
        // E.g. request 1 gets seq 1; if a later load raises reqSeq to 2, request 1's callbacks are
        // ignored.
        val seq = ++reqSeq
        requester.request(req, object : ISplashAdRequestListener<HLSplashAd> {
            override fun onRequestEnd() {
                // Only the latest request clears the flag, so an old one ending cannot unlock a
                // newer one.
                if (seq == reqSeq) hasLoading = false
            }

            override fun onRequestSuccess(successResult: SuccessResult<HLSplashAd>) {
                if (hasReqTimeOut.get() || seq != reqSeq) {
                    logd("请求成功！但是外部已经超时")
                    return
                }
                clearTimeout()
                Tracker.onAdLoaded()
                tryCatch {
                    this@HLSplashAdLoaderImpl.callback?.onAdLoaded(successResult)
                }
            }

            override fun onRequestFailed(code: Int, msg: String) {
                if (hasReqTimeOut.get() || seq != reqSeq) {
                    logd("请求失败！但是外部已经超时，$code $msg")
                    return
                }
                clearTimeout()
                Tracker.onAdLoadFailed()
                tryCatch {
                    this@HLSplashAdLoaderImpl.callback?.onAdFailed(code, msg)
                }
            }

        })
    }
}
