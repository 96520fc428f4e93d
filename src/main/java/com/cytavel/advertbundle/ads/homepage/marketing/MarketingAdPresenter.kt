/*
 * Downloads a preview JSON document from an absolute URL, parses it into an HBAdMetricsBean and
 * hands the result or an error to a view. loadPreview launches on the scope's IO dispatcher,
 * fetchPreview runs the blocking Retrofit call and reads the streamed body into one string, and
 * showAd and notifyError switch to Main before calling the view. The view is held weakly, so
 * callbacks are silently dropped once it has been collected. The companion object builds one
 * Retrofit client and one PreviewService lazily and shares them across all presenters.
 */
package com.cytavel.advertbundle.ads.homepage.marketing

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory
import com.cytavel.ads.dataservice.model.HBAdMetricsBean
import com.cytavel.ads.utils.JsonUtils
import com.cytavel.bundlelibrary.scope.ScopeHolder
import java.io.BufferedReader
import java.io.InputStreamReader
import java.lang.ref.WeakReference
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

class MarketingAdPresenter(view: MarketingAdView) {

    private val scope = ScopeHolder()

    /**
     * Weak so the presenter does not keep the view alive; once it is collected, getView returns
     * null and both callbacks do nothing.
     */
    private val viewRef = WeakReference(view)

    private fun getView(): MarketingAdView? {
        return viewRef.get()
    }

    /**
     * Joins lines without separators, so a body "{\n}" becomes "{}".
     */
    private fun readBody(body: ResponseBody): String {
        return body.byteStream().let {
            val buffer = StringBuffer()
            BufferedReader(InputStreamReader(it)).use {
                for (line in it.lineSequence()) {
                    buffer.append(line)
                }
            }
            buffer.toString()
        }
    }

    /**
     * Yields an empty string both for a null body and for any thrown error, so callers treat blank
     * as failure.
     */
    private suspend fun fetchPreview(url: String): String {
        return withContext(Dispatchers.IO) {
            try {
                val body = createApiService().downloadPreview(url).execute().body()
                if (body == null) {
                    ""
                } else {
                    readBody(body)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                ""
            }
        }
    }

    fun loadPreview(dataUrl: String) {
        scope.launch(Dispatchers.IO) {
            val dataJson = awaitAll(async { fetchPreview(dataUrl) })[0]
            // Blank covers a null body, a failed request and a whitespace-only body, all reported
            // as code -1.
            if (dataJson.isBlank()) {
                notifyError(-1, "\u9884\u89c8\u6837\u5f0f\u4e0b\u8f7d\u5931\u8d25")
                return@launch
            }
            // A parse failure gives null, which is still passed to showAd, so the view must accept
            // a null bean.
            val result = try {
                JsonUtils.fromJson(dataJson, HBAdMetricsBean::class.java)
            } catch (e: Throwable) {
                e.printStackTrace()
                null
            }
            showAd(result)
        }
    }

    private suspend fun showAd(bean: HBAdMetricsBean?) {
        withContext(Dispatchers.Main) {
            getView()?.showAd(bean)
        }
    }

    private suspend fun notifyError(code: Int, msg: String) {
        withContext(Dispatchers.Main) {
            getView()?.onError(code, msg)
        }
    }

    interface MarketingAdView {
        fun showAd(bean: HBAdMetricsBean?)
        fun onError(code: Int, msg: String)
    }

    interface PreviewService {

        @Streaming
        @GET
        fun downloadPreview(@Url url: String): Call<ResponseBody>
    }

    companion object {

        /**
         * Kotlin's default lazy is synchronized, so concurrent first calls still build a single
         * instance.
         */
        private val retrofitLazy = lazy {
            Retrofit.Builder()
                    .addConverterFactory(Retrofit2ConverterFactory())
                    .baseUrl("http://127.0.0.1")
                    .build()
        }

        private val apiServiceLazy = lazy {
            createRetrofit().create(PreviewService::class.java)
        }

        private fun createRetrofit(): Retrofit {
            return retrofitLazy.value
        }

        private fun createApiService(): PreviewService {
            return apiServiceLazy.value
        }
    }

}
