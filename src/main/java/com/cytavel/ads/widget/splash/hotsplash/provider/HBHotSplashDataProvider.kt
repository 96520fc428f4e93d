/*
 * Preloads a hot-start splash ad and holds its outcome until a splash screen asks for it. The
 * companion's preload builds a provider, stores it in a static slot and calls preloadAds.
 * preloadAds opens a report session, requests the ad through HotSplashRequester, reports to the
 * preload callback and parks a success or failure runnable in resultPendingList. The caller later
 * takes the provider with createOrGetProvider, sets an IProviderCallback and calls loadAds, which
 * runs the parked runnable. That runnable posts to the UI thread and delivers the result there.
 * The pending list is only touched under lock.
 */
package com.cytavel.ads.widget.splash.hotsplash.provider

import androidx.work.Data
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.dataservice.model.HBSplashTotalConfig
import com.cytavel.ads.download.HBDownloadManager
import com.cytavel.ads.ext.logd
import com.cytavel.ads.library_ads_base.utils.AdsBaseUtil
import com.cytavel.ads.reporter.HBSplashAdSessionManager
import com.cytavel.ads.reporter.HBSplashTaskSession
import com.cytavel.ads.seeting.Setting
import com.cytavel.ads.utils.HBAdsConfigUtils
import com.cytavel.ads.widget.splash.hotsplash.core.HotSplashDataCollector
import com.cytavel.ads.widget.splash.hotsplash.core.HotSplashRequester
import com.cytavel.ads.widget.splash.worker.HBHotSplashLoadDataWorker

class HBHotSplashDataProvider : IHBSplashAdDataProvider {

    /**
     * Read only when a posted delivery block runs on the UI thread, not when the result is parked;
     * while it is null every outcome is silently dropped.
     */
    private var callback: IHBSplashAdDataProvider.IProviderCallback? = null
    /**
     * Holds at most one runnable, because both parking methods clear the list before adding, so
     * the latest preload outcome replaces any earlier one.
     */
    private var resultPendingList = ArrayList<Runnable>()
    private val lock: Any = Any()

    /**
     * resetSessionId runs once, on the first getSessionID call, so one provider keeps a single id
     * across preload and load, and each new provider gets a fresh one.
     */
    private val sessionIDStr : String by lazy {
        HBSplashTaskSession.resetSessionId()
    }

    override fun getSessionID(): String {
        return sessionIDStr
    }

    override fun setProviderCallback(callback: IHBSplashAdDataProvider.IProviderCallback) {
        this.callback = callback
    }

    /**
     * Cached material is checked again at delivery time, so files lost since the preload turn a
     * success into failure 22. Creatives with a nonzero _localSplashCreativeCheckState always go
     * to onHandleInvalidAds before the final outcome.
     */
    private fun doCallSuccess(adSource: HBAdSourcesBean) {
        AdsBaseUtil.runOnUiThread {
            val validData = HotSplashDataCollector.checkCreativeMaterial(adSource, Setting.getHotSplashDirPath())
            val invalidData = adSource.creative?.filter {
                it._localSplashCreativeCheckState != 0
            }
            callback?.onHandleInvalidAds(adSource, invalidData)

            if (validData == null) {
                callback?.onFailed(22, "没有有效的素材缓存")
            } else {
                callback?.onSuccess(adSource, validData)
            }
        }
    }

    @Suppress("SameParameterValue")
    private fun doCallFailed(adSource: HBAdSourcesBean?, code: Int, msg: String) {
        AdsBaseUtil.runOnUiThread {
            if(adSource != null) {
                val invalidData = adSource.creative?.filter {it._localSplashCreativeCheckState != 0}
                callback?.onHandleInvalidAds(adSource, invalidData)
            }

            // 抛到UI线程，保证线程安全
            callback?.onFailed(code, msg)
        }
    }

    /**
     * Does not deliver anything; the runnable waits until loadAds consumes it.
     */
    private fun doCallSuccessWithPending(adSource: HBAdSourcesBean) {
        synchronized(lock) {
            logd("热启动开屏 >> 成功 pending")
            resultPendingList.clear()
            resultPendingList.add { doCallSuccess(adSource) }
        }
    }

    @Suppress("SameParameterValue")
    private fun doCallFailedWithPending(adSource: HBAdSourcesBean?, code: Int, msg: String) {
        synchronized(lock) {
            logd("热启动开屏 >> 失败 pending $code $msg")
            resultPendingList.clear()
            resultPendingList.add { doCallFailed(adSource, code, msg) }
        }
    }

    /**
     * 预加载开屏
     */
    override fun preloadAds(params: IHBSplashAdDataProvider.Params, callback: IHBSplashAdDataProvider.IProviderPreloadCallback?) {
        /// 参数校验
        val adUnitId = params.adUnitID
        // A blank id is rejected before any session or request is started, and nothing is parked
        // for loadAds.
        if (adUnitId.isBlank()) {
            callback?.onFailed(7, "adUnitId is empty")
            return
        }

        val ssid = this.getSessionID()
        // Written into params so the requester and the log output carry the same id as the report
        // session.
        params.sessionID = ssid
        val session = HBSplashAdSessionManager.startSession(adUnitId, 0, ssid, params.fromPageID)
        logd("热启动开屏 >> 开始预加载 $adUnitId $params")

        // 加载数据
        HotSplashRequester()
            .setTimeout(params.timeout)
            .setResourceCachePath(Setting.getHotSplashDirPath())
            .setCallbackToMainUI(true)
            .startRequest(params, object : HotSplashRequester.IHotRequestListener{
                override fun onSuccess(result: HBHotSplashResultData) {
                    val adSource = result.data!!
                    val validData = HotSplashDataCollector.checkCreativeMaterial(adSource, Setting.getHotSplashDirPath())
                    // A null from checkCreativeMaterial is handled as "no usable cached creative"
                    // and reported as failure 22.
                    if(validData == null) {
                        HBSplashTaskSession.recodeInvalidDataListByStatus(ssid, adSource.creative)

                        session.doLoadSplashFailed(22, "没有有效的素材缓存")
                        HBSplashTaskSession.onLoadFailed(ssid, 22, "没有有效的素材缓存")
                        callback?.onFailed(22, "没有有效的素材缓存")
                        // The preload callback hears the failure now, and the same failure is also
                        // parked for a later loadAds.
                        doCallFailedWithPending(result.data, 22, "没有有效的素材缓存")
                    } else {
                        session.doLoadSplashSuccess()
                        callback?.onSuccess(HotSplashPreloadAdResult(params, adSource, validData, session))
                        doCallSuccessWithPending(adSource)
                    }
                    // Runs after both branches of a successful request, but not after
                    // onPreVerificationFailed or onFail.
                    doPreloadOtherResource(params.adUnitID)
                }

                override fun onPreVerificationFailed(result: HBHotSplashResultData, code: Int, msg: String) {
                    HBSplashTaskSession.recodeInvalidDataListByStatus(ssid, result.data?.creative)
                    session.doLoadSplashFailed(code, msg)
                    HBSplashTaskSession.onLoadFailed(ssid, code, msg)
                    callback?.onFailed(code, msg)
                    doCallFailedWithPending(result.data, code, msg)
                }

                override fun onFail(code: Int, msg: String) {
                    HBSplashTaskSession.onLoadFailed(ssid, code, msg)
                    session.doLoadSplashFailed(code, msg)
                    callback?.onFailed(code, msg)
                    doCallFailedWithPending(null, code, msg)
                }
            })
    }

    /**
     * 消费pending事件
     *
     * @return true（成功消耗了）
     * @return false（pending为0）
     */
    private fun consumePending(): Boolean {
        // Runnables execute while the lock is held, but they only post to the UI thread, so
        // callbacks fire after the lock is released and after loadAds returns.
        synchronized(lock) {
            if (resultPendingList.isEmpty()) {
                return false
            }
            resultPendingList.forEach { it.run() }
            // Clearing makes the result single-use: a second loadAds on the same provider finds
            // nothing and fails with code 7.
            resultPendingList.clear()
        }
        return true
    }

    // 开屏链路
    override fun loadAds(params: IHBSplashAdDataProvider.Params) {
        // A blank id fails at once through the UI thread, using code 7, the same code as the
        // no-pending case below.
        if (params.adUnitID.isBlank()) {
            this.doCallFailed(null, 7, "adUnitId is empty")
            return
        }

        logd("热启动开屏 >> 开屏链路 >> $params")
        // 尝试消费pending中的事件并回调
        if (consumePending()) {
            logd("热启动开屏 >> 开屏链路 >> 主线程消费事件成功")
            return
        }
        logd("热启动开屏 >> 开屏链路 >> 主线程消费事件失败")
        // Reached when the preload has not finished yet, never started, or its result was already
        // consumed.
        this.doCallFailed(null, 7, "没有数据")
    }

    private fun doPreloadOtherResource(adUnitId: String) {
        // The worker gets the unit id and the same cache directory that the material checks use.
        val inputData = Data.Builder()
        inputData.putString("adUnitId", adUnitId)
        inputData.putString("cachePath", Setting.getHotSplashDirPath())

        HBDownloadManager.startWorker(inputData.build(), HBHotSplashLoadDataWorker::class.java)
    }

    // ----------------------------预加载的一些处理方案-------------------------------------------

    companion object {
        /**
         * A static slot holding at most one provider; a new preload replaces the stored one
         * without stopping its request.
         */
        private var preloadProvider: HBHotSplashDataProvider? = null

        fun preload(adUnitId: String, fromPageID: String, callback: IHBSplashAdDataProvider.IProviderPreloadCallback) {
            preloadProvider = HBHotSplashDataProvider()
            val params = IHBSplashAdDataProvider.Params(adUnitId)
                .apply {
                    // This entry point always uses splashType 2 and takes the timeout from the
                    // total splash config.
                    splashType = 2
                    timeout = getConfig().getHotSplashTimeout()
                    this.fromPageID = fromPageID
                }

            preloadProvider?.preloadAds(params, callback)
        }

        fun createOrGetProvider(): HBHotSplashDataProvider?{
            // Hands out the stored provider once and empties the slot; it never creates one, so a
            // second call returns null until the next preload.
            val provider = preloadProvider
            preloadProvider = null
            return provider
        }

        fun getConfig(): HBSplashTotalConfig {
            return HBAdsConfigUtils.splashTotalConfig
        }
    }
}
