/*
 * Runs one hot-start splash ad request in the background: it fetches ads for an ad unit, filters
 * the creatives, pre-downloads resources for the first valid one, then reports timing and hands a
 * result to a listener. startRequest launches a coroutine on the IO dispatcher that runs doLoad
 * and then doLoadResource under a single timeout, and turns any failure into a result with a
 * numeric code. The builder-style setters should be called before startRequest, because the
 * launched coroutine reads their fields. handleResult binds the cache path to the creatives and
 * picks the success, pre-verification-failed or failure callback, on the main thread unless that
 * is turned off.
 */
package com.cytavel.ads.widget.splash.hotsplash.core

import com.cytavel.ads.dataservice.AdsRepository
import com.cytavel.ads.dataservice.datafetcher.request.HBAdRequest
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.ext.TryCatch
import com.cytavel.ads.ext.logd
import com.cytavel.ads.reporter.HBSplashTaskSession
import com.cytavel.ads.seeting.Setting
import com.cytavel.ads.utils.AdsUtil
import com.cytavel.ads.utils.delegate.Preference
import com.cytavel.ads.widget.HBAdsImagePreload
import com.cytavel.ads.widget.splash.hotsplash.provider.HBHotSplashResultData
import com.cytavel.ads.widget.splash.hotsplash.provider.IHBSplashAdDataProvider
import com.cytavel.ads.widget.splash.worker.HBAdSplashManager
import com.cytavel.ads.widget.splash.worker.HBSplashLoadDataWorker
import com.cytavel.ads.widget.splash.worker.HBSplashRealTimeLoadDataManager
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ExposeEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * 热启动请求，造数据帮助类
 */
class HotSplashRequester {


    /**
     * Milliseconds passed to withTimeout; one budget covers both the network load and the resource
     * download.
     */
    private var timeout = 600L
    private var cachePathWithResource: String? = null
    private var callbackToMainUI = true
    /**
     * Set only when at least one creative passes the collector's checks and its pre-download
     * begins; a later request that fails does not clear it.
     */
    var currentResultWithPreDownload: HBHotSplashResultData? = null
        private set

    fun setTimeout(timeout: Long): HotSplashRequester {
        // Zero or negative values fall back to the default, e.g. setTimeout(-5) keeps 600 ms.
        this.timeout = if (timeout <= 0L) 600L else timeout
        return this
    }

    fun setResourceCachePath(path: String?) = this.apply { this.cachePathWithResource = path }

    fun setCallbackToMainUI(mainUI: Boolean) = this.apply { callbackToMainUI = mainUI }

    private suspend fun doLoad(params: IHBSplashAdDataProvider.Params): HBHotSplashResultData {
        val adUnitID = params.adUnitID
        val sessionID = params.sessionID
        // Without a caller-supplied request, builds one keyed by the ad unit with the preload and
        // realTimeRequest flags set.
        val request = params.request ?: HBAdRequest(mapOf(adUnitID to hashMapOf("preload" to true, "realTimeRequest" to true)), adUnitID)
        request.bindSessionId(sessionID)
        val response = AdsRepository.getNetAdsData(request, true)
        HBSplashTaskSession.bindTraceId(sessionID, response?.data?.traceId, adUnitID, params.fromPageID)
        return when {
            // A null or unsuccessful response whose message names the coroutine timeout exception
            // maps to code 20, the same code the outer timeout uses; any other failure gives code
            // 2.
            response == null || response.isSuccess.not() -> {
                if (response?.msg?.contains("kotlinx.coroutines.TimeoutCancellationException") == true) {
                    HBHotSplashResultData(20, "超时 " + response.msg, params)
                } else {
                    HBHotSplashResultData(2, "网络请求异常 ${response?.code} ${response?.msg}", params)
                }
            }
            else -> {
                // Only the adm entry whose impid equals the ad unit is used; other entries in the
                // response are ignored.
                val source = response.data?.adm?.firstOrNull { it.impid == adUnitID }
                val creatives = source?.creative
                // Preference-backed flag keyed by ad unit plus tag; the assignments below store
                // whether this unit last returned any creatives.
                var cache by Preference(adUnitID + HBSplashLoadDataWorker.HASADV_TAG, false)
                if (creatives.isNullOrEmpty()) {
                    cache = false
                    HBHotSplashResultData(1, "请求成功，但无数据填充", params)
                } else {
                    cache = true
                    HBHotSplashResultData(0, "", params).also { it.data = source }
                }
            }
        }
    }

    private suspend fun doLoadResource(creative: HBAdCreativeBean, cachePath: String?) {
        // Third-party creatives skip the download, and it runs only when no cache exists under the
        // given path or Setting.PATH.
        if (creative.withThirdPartner().not()) {
            if (HBAdSplashManager.hasRealTimeAdsCache(creative, cachePath ?: Setting.PATH).not()) {
                HBSplashRealTimeLoadDataManager().downloadFirstAds(creative, cachePath)
            }
        }
        // The image preload runs only when the cache check finds the creative, so a failed
        // download skips it.
        if (HBAdSplashManager.hasRealTimeAdsCache(creative)) {
            HBAdsImagePreload.preloadSplash(AdsUtil.app, creative, cachePath)
        }
    }

    fun startRequest(params: IHBSplashAdDataProvider.Params, callback: IHotRequestListener) {
        GlobalScope.launch(Dispatchers.IO) {
            val cachePath = cachePathWithResource
            var startLoadTime: Long = 0L
            var endLoadTime: Long = 0L
            var startDownloadTime: Long = 0L
            var endDownloadTime: Long = 0L
            var result: HBHotSplashResultData? = null
            try {
                // If the timeout fires during the download, result already holds the code-0 load
                // result, and the catch below keeps it because it only fills a null result.
                withTimeout(timeout) {
                    startLoadTime = System.currentTimeMillis()
                    result = doLoad(params)
                    endLoadTime = System.currentTimeMillis()
                    val resultCreatives = result?.data?.creative
                    if (resultCreatives != null) {
                        for (creative in resultCreatives) {
                            creative._localSplashCreativeFromPageID = params.fromPageID
                        }
                    }
                    val source = result?.data
                    val creatives = source?.creative
                    if (result != null && result!!.isSuccess() && creatives?.isNotEmpty() == true) {
                        val list = HotSplashDataCollector.doCollectCreatives(source).validDataList
                        // Every creative failed the time or fatigue check: code 4 keeps the source
                        // data, so handleResult routes it to onPreVerificationFailed rather than
                        // onFail.
                        if (list.isEmpty()) {
                            result = HBHotSplashResultData(4, "时间or疲劳度校验失败", params)
                            result?.data = source
                        } else {
                            currentResultWithPreDownload = result
                            // Only the first valid creative is pre-downloaded.
                            val preDownloadCreative = list[0]
                            startDownloadTime = System.currentTimeMillis()
                            doLoadResource(preDownloadCreative, cachePath)
                            endDownloadTime = System.currentTimeMillis()
                        }
                    }
                }
            } catch (e: TimeoutCancellationException) {
                // A result from doLoad that finished before the timeout is kept rather than
                // overwritten.
                if (result == null) {
                    result = HBHotSplashResultData(20, "超时", params)
                }
            } catch (e: Throwable) {
                if (result == null) {
                    result = HBHotSplashResultData(21, "代码异常: $e", params)
                }
            } finally {
                // Fills in missing end times so the reported durations are not negative; if the
                // download never started, both download times stay 0 and report 0.
                if (endLoadTime <= 0L) {
                    endLoadTime = System.currentTimeMillis()
                }
                if (startDownloadTime > 0L && endDownloadTime <= 0L) {
                    endDownloadTime = System.currentTimeMillis()
                }
            }
            // Covers a null result left by any path above, so handleResult and the report always
            // get a code.
            if (result == null) {
                result = HBHotSplashResultData(23, "未知异常", params)
            }
            reportRequestTime(endLoadTime - startLoadTime, endDownloadTime - startDownloadTime, params, result?.code ?: -1000, result?.msg)
            if (callbackToMainUI) {
                withContext(Dispatchers.Main) {
                    handleResult(callback, result, cachePath)
                }
            } else {
                handleResult(callback, result, cachePath)
            }
        }
    }

    /**
     * Sends one exposure event with both durations, the ad unit, and the result code and message,
     * then writes the same figures to the debug log.
     */
    private fun reportRequestTime(requestTime: Long, downTime: Long, params: IHBSplashAdDataProvider.Params, code: Int, message: String?) {
        val event = ExposeEvent(
            "market", "app_home_new",
            "market_admaster_time", "market_admaster_time", 1
        ).apply {
            putBusinessInfo("splash_download_time", "" + downTime)
            putBusinessInfo("splash_request_time", "" + requestTime)
            putBusinessInfo("imp_id", params.adUnitID)
            putBusinessInfo("ads_code", code)
            putBusinessInfo("ads_message", message)
        }
        UbtTracker.getInstance().track(event)
        "HotSplashRequester ${params.adUnitID} >> requestTime: $requestTime downloadTime: $downTime code: $code msg: $message".logd()
    }

    /**
     * Binds a non-empty path to every creative and its modeSegment; a null or empty path, or null
     * creatives, leaves them unchanged, and any exception is printed and swallowed.
     */
    private fun updateCachePath(path: String?, creatives: List<HBAdCreativeBean>?) {
        try {
            TryCatch()
            if (path.isNullOrEmpty().not() && creatives != null) {
                for (creative in creatives) {
                    creative.modeSegment?.bindSegmentCacheFilePath(path)
                    creative.bindSegmentCacheFilePath(path)
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * The checks run in order: a successful result with creatives goes to onSuccess. A non-success
     * result that still carries creatives, such as code 4, goes to onPreVerificationFailed.
     * Anything else goes to onFail, e.g. code 1 with no fill becomes onFail(1, message).
     */
    private fun handleResult(callback: IHotRequestListener?, result: HBHotSplashResultData?, path: String?) {
        val source = result?.data
        val creatives = source?.creative
        updateCachePath(path, creatives)
        if (result?.isSuccess() == true && creatives?.isNotEmpty() == true) {
            doCallSuccess(callback, result)
            return
        } else if (source != null && creatives?.isNotEmpty() == true) {
            doCallPreVerificationFailed(callback, result, result?.code ?: -1001, result?.msg)
            return
        }
        doCallFailed(callback, result?.code ?: -1000, result?.msg)
    }

    private fun doCallPreVerificationFailed(callback: IHotRequestListener?, result: HBHotSplashResultData?, code: Int, msg: String?) {
        // runCatching swallows exceptions thrown by the listener so they cannot escape the
        // coroutine.
        runCatching {
            result?.apply {
                callback?.onPreVerificationFailed(result, code, msg.orEmpty())
            }
        }
    }

    private fun doCallFailed(callback: IHotRequestListener?, code: Int, msg: String?) {
        runCatching {
            callback?.onFail(code, msg.orEmpty())
        }
    }


    private fun doCallSuccess(callback: IHotRequestListener?, result: HBHotSplashResultData?) {
        runCatching {
            result?.apply {
                callback?.onSuccess(result)
            }
        }
    }

    /**
     * Receives the outcome of startRequest; handleResult calls one of these per request, on the
     * main thread when callbackToMainUI is true.
     */
    interface IHotRequestListener {
        fun onSuccess(result: HBHotSplashResultData)
        fun onFail(code: Int, msg: String)
        fun onPreVerificationFailed(result: HBHotSplashResultData, code: Int, msg: String)
    }

}
