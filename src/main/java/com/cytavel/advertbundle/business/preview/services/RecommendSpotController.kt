/*
 * Previews an ad from two remote JSON documents, one for style and one for ad data, and passes the
 * result to a weakly held view. When onConfigLoaded is called, it downloads both documents at the
 * same time on the IO dispatcher and parses the ad data into HBAdMetricsBean. It takes the first
 * source and that source's first creative, then picks one of three handlers by slot type. Each
 * handler ends by calling the view on the Main dispatcher. Errors reach the view through
 * showError2: -1 for empty, unparsable or creative-less data, and -2 for a blank style document.
 */
package com.cytavel.advertbundle.business.preview.services

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory
import com.cytavel.ads.dataservice.AdsRepository
import com.cytavel.ads.dataservice.Tactics
import com.cytavel.ads.dataservice.datacache.HBAdContentCache
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdMetricsBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.ext.SplashRealTimeController
import com.cytavel.ads.utils.JsonUtils
import com.cytavel.ads.widget.splash.HBNewSplashLoadManager
import com.cytavel.bundlelibrary.scope.ScopeHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url
import java.io.BufferedReader
import java.io.InputStreamReader
import java.lang.ref.WeakReference
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class RecommendSpotController(view: PreviewContract.PreviewView) : PreviewContract.PreviewDataListener {

    private val scopeHolder = ScopeHolder()
    /**
     * Held weakly so this controller does not keep the view alive; once the view is collected,
     * every view call is skipped through currentView.
     */
    private val viewRef = WeakReference(view)
    private val currentView: PreviewContract.PreviewView?
        get() = if (viewRef.get() == null) null else viewRef.get()

    private interface PreviewApi {
        // Each call gets an absolute URL through @Url, and Retrofit uses it in place of the base
        // URL. @Streaming leaves the body unbuffered so readBody reads it as a stream.
        @GET
        @Streaming
        fun fetchStream(@Url apiPath: String): Call<ResponseBody>
    }

    companion object {
        /**
         * Both lazies are companion-level, so every controller shares one Retrofit and one
         * service, built on first use.
         */
        private val retrofitLazy = lazy {
            Retrofit.Builder().addConverterFactory(Retrofit2ConverterFactory())
                    .baseUrl("http://127.0.0.1")
                    .build()
        }

        private val serviceLazy = lazy {
            createRetrofit().create(PreviewApi::class.java)
        }

        private fun createRetrofit(): Retrofit {
            return retrofitLazy.value
        }

        private fun createService(): PreviewApi {
            return serviceLazy.value
        }
    }

    override fun onConfigLoaded(styleUrl: String, dataUrl: String) {
        // Only the style URL is URL-decoded; dataUrl is requested exactly as received.
        val styleUrlTemp = URLDecoder.decode(styleUrl, "utf-8")

        scopeHolder.launch(Dispatchers.IO) {

            // Both downloads run concurrently, and awaitAll returns results in argument order, so
            // index 0 is style and index 1 is ad data.
            awaitAll(
                async { fetchBody(styleUrlTemp) },
                async { fetchBody(dataUrl) }
            ).let {
                val rawStyle = it[0]
                val rawAds = it[1]
                // Only the ad data is checked here; the style is checked later, and only by the
                // handlers that use it.
                if (rawAds.isBlank()) {
                    reportError(-1, "")
                    return@launch
                }

                // A parse failure becomes null, which then falls into the -1 error branch below.
                val metricBean = runCatching {
                    JsonUtils.fromJson(rawAds, HBAdMetricsBean::class.java)
                }.getOrElse { err ->
                    err.printStackTrace()
                    null
                }

                val sourceBean = metricBean?.adm?.getOrNull(0)
                val creativeBean = sourceBean?.creative?.getOrNull(0)
                if (sourceBean == null || creativeBean == null) {
                    reportError(-1, "")
                    return@launch
                }

                // A null ext or slotType falls to the else branch.
                when (sourceBean.ext?.slotType) {
                    2 -> {
                        prepareCreative(sourceBean, creativeBean, rawAds)
                    }
                    3, 9, 13 -> {
                        renderCreative(sourceBean, creativeBean, rawStyle)
                    }
                    else -> {
                        renderStyledCreative(sourceBean, creativeBean, rawStyle, rawAds)
                    }
                }
            }
        }
    }

    private suspend fun reportError(code: Int, msg: String) {
        withContext(Dispatchers.Main) {
            currentView?.showError2(code, msg)
        }
    }

    /**
     * Any exception, or a missing body (which Retrofit gives for non-2xx responses), yields "",
     * which callers treat as failure.
     */
    private suspend fun fetchBody(url: String): String {
        return withContext(Dispatchers.IO) {
            runCatching {
                val response = createService().fetchStream(url).execute()
                response.body()?.let { readBody(it) } ?: ""
            }.getOrElse {
                it.printStackTrace()
                ""
            }
        }
    }

    private fun readBody(body: ResponseBody): String {
        val strBuffer = StringBuffer()

        // lineSequence drops line breaks, so "a\nb" is returned as "ab"; JSON content is
        // unaffected.
        val reader = BufferedReader(InputStreamReader(body.byteStream()))
        reader.use {
            it.lineSequence().forEach { line ->
                strBuffer.append(line)
            }
        }

        return strBuffer.toString()
    }

    private suspend fun renderStyledCreative(
            hbAdSourceBean: HBAdSourcesBean, creative: HBAdCreativeBean, styleJson: String, adsDataJson: String) {
        
        if (styleJson.isNullOrBlank()) {
            reportError(-2, "")
            return
        }

        withContext(Dispatchers.Main) {
            currentView?.showInsertBackground(hbAdSourceBean, styleJson, adsDataJson)
        }
    }

    private suspend fun renderCreative(
            hbAdSourceBean: HBAdSourcesBean, creative: HBAdCreativeBean, styleJson: String) {

        if (styleJson.isNullOrBlank()) {
            reportError(-2, "")
            return
        }

        withContext(Dispatchers.Main) {
            currentView?.showInsertAd(hbAdSourceBean, creative, styleJson)
        }
    }

    /**
     * Edits the creative in place; because it is the same object held in hbAdSourceBean.creative,
     * the source passed to the splash manager and cache carries these edits.
     */
    private suspend fun prepareCreative(hbAdSourceBean: HBAdSourcesBean,
                                        creative: HBAdCreativeBean,
                                        adsDataJson: String) {
        // 处理预加载
        AdsRepository.loadAds(Tactics.ReadPartner, false, null, partnerData = hbAdSourceBean, adUnitId = arrayOf(hbAdSourceBean.impid ?: ""))

        // 处理数据
        // 修改生效时间（12h前 -- 12h后）
        val effectTime = creative.ext?.displayPeriod ?: arrayListOf()

        effectTime.clear()
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        // The offset is 43,200,000 ms, so at 10:00 the window runs from 22:00 yesterday to 22:00
        // tomorrow, in the device's default locale and time zone.
        val startTime = format.format(Date(System.currentTimeMillis() - 12 * 60 * 60 * 1000))
        val endTime = format.format(Date(System.currentTimeMillis() + 12 * 60 * 60 * 1000))
        effectTime.add(HBAdCreativeBean.AdCreativeExtBean.DateBean(startTime, endTime))
        creative.ext?.displayPeriod = effectTime

        // 修改频控
        creative.ext?.capFrequency = 9999
        // 修改展示间隔
        creative.ext?.displayInterval = 0

        // Either way the source goes to testByPreview; only when real-time splash is off is it
        // also written to HBAdContentCache.
        if (SplashRealTimeController.useRealTimeSplash()) {
            HBNewSplashLoadManager.testByPreview(hbAdSourceBean)
        } else {
            HBNewSplashLoadManager.testByPreview(hbAdSourceBean)
            HBAdContentCache.cacheContents(arrayListOf(hbAdSourceBean))
        }

        withContext(Dispatchers.Main) {
            currentView?.showSplash(hbAdSourceBean, creative)
        }
    }
}
