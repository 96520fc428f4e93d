/*
 * Supplies splash ad data for an app-start splash by running a hot-splash request early and
 * handing its outcome to a later loadAds call. preloadAds starts the requester. Its listener
 * stores the latest success or failure as a pending Runnable under a shared lock and wakes any
 * waiter. loadAds first drains that pending result. If there is none, it waits on a background
 * coroutine up to the timeout, then falls back to the requester's pre-downloaded data or reports a
 * timeout. Once a timeout is reported, later results are dropped, and the callbacks are posted to
 * the UI thread.
 */
package com.cytavel.ads.widget.splash.hotsplash.provider

import androidx.work.Data
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.dataservice.model.HBSplashTotalConfig
import com.cytavel.ads.download.HBDownloadManager
import com.cytavel.ads.ext.logd
import com.cytavel.ads.library_ads_base.utils.AdsBaseUtil
import com.cytavel.ads.reporter.HBSplashTaskSession
import com.cytavel.ads.seeting.Setting
import com.cytavel.ads.utils.HBAdsConfigUtils
import com.cytavel.ads.widget.splash.HBNewSplashLoadManager
import com.cytavel.ads.widget.splash.hotsplash.core.HotSplashDataCollector
import com.cytavel.ads.widget.splash.hotsplash.core.HotSplashRequester
import com.cytavel.ads.widget.splash.worker.HBHotSplashLoadDataWorker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class HBAppTaskSplashDataProvider : IHBSplashAdDataProvider {

    companion object {

        /**
         * Holds at most one provider created by preload until createOrGetProvider takes it.
         */
        private var preloadProvider: HBAppTaskSplashDataProvider? = null

        /**
         * Hands the preloaded provider over once; a second call, or a call before preload, returns
         * null.
         */
        fun createOrGetProvider(): HBAppTaskSplashDataProvider? {
            val provider = preloadProvider
            preloadProvider = null
            return provider
        }

        /**
         * Creates a provider, stores it for pickup and starts its request at once, flagged as a
         * preload with a 60-second timeout and no preload callback.
         */
        fun preload( adUnitId: String) {

            val provider = HBAppTaskSplashDataProvider()
            preloadProvider = provider
            provider.preloadAds(IHBSplashAdDataProvider.Params(adUnitId).apply {
                request = HBNewSplashLoadManager.assembleRequest(
                    mapOf(
                        adUnitId to hashMapOf(
                            "preload" to true,
                            "realTimeRequest" to true
                        )
                    ),
                    adUnitId
                )
                splashType = 0
                timeout = 60 * 1000L
            }, null)
        }

        /**
         * Schedules HBHotSplashLoadDataWorker through HBDownloadManager, passing the ad unit and
         * the cache path as input data.
         */
        fun startWorker( adUnitId: String) {
            val inputData = Data.Builder()
                .putString(
                    "adUnitId",
                    adUnitId
                )
                .putString(
                    "cachePath",
                    Setting.PATH
                )
                .build()
            HBDownloadManager.startWorker(
                inputData,
                HBHotSplashLoadDataWorker::class.java
            )
        }

        val config: HBSplashTotalConfig
            get() = HBAdsConfigUtils.splashTotalConfig
    }

    private var callback: IHBSplashAdDataProvider.IProviderCallback? = null

    private var currentSplashRequester: HotSplashRequester? = null

    /**
     * Set once doTimeout has posted its failure; after that, results arriving from the requester
     * are ignored.
     */
    private var hasTimeout: Boolean =false

    /**
     * Holds zero or one Runnable, since each new result clears the list before adding itself.
     */
    private var resultPendingList: ArrayList<Runnable> = arrayListOf()

    /**
     * Guards hasTimeout and resultPendingList, and is also the monitor that loadAds waits on.
     */
    private val lock: java.lang.Object = Object()

    /**
     * resetSessionId runs only on first access, so every later getSessionID returns the same
     * value.
     */
    private val sessionIDStr by lazy {
        HBSplashTaskSession.resetSessionId()
    }

    override fun setProviderCallback(callback: IHBSplashAdDataProvider.IProviderCallback) {
        this.callback = callback
    }

    private fun doCallSuccess(
        adSource: HBAdSourcesBean
    ) {
        AdsBaseUtil.runOnUiThread {
            val localAds = HotSplashDataCollector.checkCreativeMaterial(adSource, Setting.PATH)
            // Built after the material check runs, so it reads the check state each creative holds
            // at that point.
            val invalidIds = adSource.creative?.filter { it._localSplashCreativeCheckState != 0 }
            callback?.onHandleInvalidAds(adSource, invalidIds)
            // A null result from the check means no creative has usable local material, which is
            // reported as code 22.
            if (localAds == null) {
                // 全部放弃啦
                callback?.onFailed(
                    22,
                    "没有有效的素材缓存"
                )
            } else {
                callback?.onSuccess(adSource, localAds)
            }
        }
    }

    private fun doCallFailed(
        adSource: HBAdSourcesBean?,
        code: Int,
        msg: String
    ) {
        AdsBaseUtil.runOnUiThread {
            adSource?.let {
                val invalidIds = it.creative?.filter { it._localSplashCreativeCheckState != 0 }
                callback?.onHandleInvalidAds(it, invalidIds)
            }
            callback?.onFailed(
                code,
                msg
            )
        }
    }

    /**
     * Reports code 20 with no ad source, and finally sets hasTimeout even if posting fails; the
     * monitor is reentrant, so calling this inside loadAds' synchronized block does not block.
     */
    private fun doTimeout() {
        synchronized(lock) {
            try {
                logd("冷启动开屏 >> 开屏链路 >> 超时")
                doCallFailed(
                    null,
                    20,
                    "超时"
                )
            }finally {
                hasTimeout = true
            }
        }
    }

    /**
     * Replaces any earlier pending result with this success, unless a timeout has already been
     * reported.
     */
    private fun doCallSuccessWithPending(adSource: HBAdSourcesBean) {
        synchronized(lock) {
            if (hasTimeout) return
            try {
                logd("冷启动开屏 >> success pending")
                resultPendingList.clear()
                resultPendingList.add(Runnable {
                    doCallSuccess(adSource)
                })
            }finally {
                // Wakes a loadAds coroutine blocked in lock.wait so it can consume this result
                // before its timeout ends.
                lock.notifyAll()
            }
        }
    }

    private fun doCallFailedWithPending(adSource: HBAdSourcesBean?, code: Int, msg: String) {
        synchronized(lock) {
            if (hasTimeout) return
            try {
                logd("冷启动开屏 >> 失败 pending $code $msg")
                resultPendingList.clear()
                resultPendingList.add(Runnable {
                    doCallFailed(adSource, code, msg)
                })
            }finally {
                lock.notifyAll()
            }
        }
    }

    override fun getSessionID(): String {
        return sessionIDStr
    }


    override fun preloadAds(
        params: IHBSplashAdDataProvider.Params,
        callback: IHBSplashAdDataProvider.IProviderPreloadCallback?
    ) {
        val adUnitId = params.adUnitID
        logd("冷启动开屏 >> 开始预加载 $adUnitId $params")
        // A blank ad unit is stored as a pending failure with code 7 instead of starting a
        // request.
        if (adUnitId.isBlank()) {
            doCallFailedWithPending(null, 7, "adUnitId is empty")
            return
        }
        params.sessionID = getSessionID()
        val requester = HotSplashRequester()
        requester.setTimeout(params.timeout)
        requester.setResourceCachePath(Setting.PATH)
        // Thread handling is left to this class: the pending Runnables post their callbacks to the
        // UI thread when run.
        requester.setCallbackToMainUI(false)
        requester.startRequest(params, object: HotSplashRequester.IHotRequestListener{
            override fun onPreVerificationFailed(
                result: HBHotSplashResultData,
                code: Int,
                msg: String
            ) {
                doCallFailedWithPending(result.data,  code, msg)
            }

            override fun onSuccess(result: HBHotSplashResultData) {
                doCallSuccessWithPending(result.data!!)
            }

            override fun onFail(code: Int, msg: String) {
                doCallFailedWithPending(null, code, msg)
            }

        })
        // Kept so loadAds can fall back to currentResultWithPreDownload when no result arrives in
        // time.
        currentSplashRequester = requester
    }

    /**
     * Running the Runnables under the lock only posts work to the UI thread, so the lock is held
     * briefly. Returns true when a result was handed on.
     */
    private fun consumePending(): Boolean {
        // 回调
        synchronized(lock) {
            if (resultPendingList.isEmpty()) return false
            resultPendingList.forEach {
                it.run()
            }
            resultPendingList.clear()
            return true
        }
    }

    /**
     * Delivers the preloaded result at once if it is already pending; otherwise it waits for the
     * result on a background coroutine.
     */
    override fun loadAds(params: IHBSplashAdDataProvider.Params) {
        // loadAds 的时候先消费 pending
        val start = System.currentTimeMillis()
        val timeout = params.timeout
        logd("冷启动开屏 >> 开屏链路 >> $params")
        // 先取出来看看结果有没有
        if (consumePending()) {
            logd("冷启动开屏 >> 开屏链路 >> 主线程消费事件成功 duration=${System.currentTimeMillis() - start}")
            return
        }
        // With a zero or negative timeout there is no wait, so a missing result fails at once with
        // code 20.
        if (timeout <= 0) {
            // 没有任何超时作用，直接返回
            doTimeout()
            return
        }
        // 那就开个子线程等一下吧
        GlobalScope.launch(Dispatchers.Default) {
            synchronized(lock) {
                // 再取一次看看结果有没有
                if (consumePending()) {
                    logd("冷启动开屏 >> 开屏链路 >> 子线程第一次消费事件成功 duration=${System.currentTimeMillis() - start}")
                    return@launch
                }
                // 等一下
                try {
                    // wait releases the lock so the pending methods can enter and call notifyAll.
                    // For example, with a 3000 ms timeout and a result stored at 1200 ms, the
                    // coroutine wakes then and the second consume succeeds after about 1200 ms;
                    // with no result, it resumes after about 3000 ms.
                    lock.wait(params.timeout)
                } catch (e: Throwable) {
                }
                // 再取一次看看结果有没有
                if (consumePending()) {
                    logd("冷启动开屏 >> 开屏链路 >> 子线程第二次消费事件成功 duration=${System.currentTimeMillis() - start}")
                    return@launch
                }
                // Falls back to whatever the requester has pre-downloaded so far, used only when
                // it has at least one creative.
                val bean = currentSplashRequester?.currentResultWithPreDownload?.data
                if (bean?.creative.isNullOrEmpty()) {
                    logd("冷启动开屏 >> 开屏链路 >> 超时 duration=${System.currentTimeMillis() - start}")
                    doTimeout()
                }else {
                    logd("冷启动开屏 >> 开屏链路 >> 超时但是有其他可以校验的数据 duration=${System.currentTimeMillis() - start}")
                    doCallSuccess(bean!!)
                }
            }
        }
    }

}
