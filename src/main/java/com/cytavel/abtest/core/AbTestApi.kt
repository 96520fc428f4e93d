/*
 * Wraps a Retrofit AbApi service for submitting A/B test feedback and fetching experiments, either
 * singly or as a list. Each instance builds its service once from AbTestRequest, whose base URL
 * comes from AbUrls.getHosts() keyed by the environment tag. The suspend fetchers first write
 * location fields from AbTestConfigHolder into the request, then await a HiResponse. The callback
 * path enqueues the call and hands the outcome to an ExperimentListCallback through
 * RetrofitCallback, with ListenerAdapter turning a plain lambda into that callback.
 */
package com.cytavel.abtest.core

import com.talrelia.cknetworking.logger.Logger
import com.cytavel.abtest.core.config.AbTestConfigHolder
import com.cytavel.abtest.core.bean.AbFeedbackRequest
import com.cytavel.abtest.core.bean.AbRequest
import com.cytavel.abtest.core.bean.Experiment
import com.cytavel.abtest.core.bean.ExperimentRespInfo
import com.cytavel.abtest.core.net.AbApi
import com.cytavel.abtest.core.net.AbUrls
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.networking.http.core.UrlProvider
import com.cytavel.networking.http.core.awaitHiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AbTestApi(envTag: String) {

    /**
     * Built eagerly in the constructor, so the envTag chosen here fixes the host for this
     * instance's whole lifetime.
     */
    private val mAbApi: AbApi =
        HttpManager.createService(AbTestRequest(envTag))
            .create(AbApi::class.java)

    internal class AbTestRequest(private val envTag: String) : UrlProvider() {
        override fun onTestFailed() {
            // do nothing
        }

        // An unknown envTag falls back to the entry under the empty key. If that entry is also
        // absent, `!!` throws a NullPointerException when the URL is resolved.
        override fun url(): String =
            AbUrls.getHosts()[envTag] ?: AbUrls.getHosts()[""]!!
    }

    /**
     * 提交abtest实验
     */

    suspend fun submitFeedback(abFeedbackRequest: AbFeedbackRequest): String? =
        mAbApi.submitFeedback(abFeedbackRequest).awaitHiResponse().let { response ->
            if (response.isSuccess) response.data else null
        }
    
    /**
     * 拉取实验列表
     *
     */

    suspend fun fetchExperimentList(abRequest: AbRequest): HiResponse<List<Experiment>> {
        // Mutates the caller's request in place and overwrites any values it already had. A
        // missing config or locationInfo yields "" for the codes and 0f for lat/lng.
        with(abRequest) {
            adCode = AbTestConfigHolder.getConfig()?.locationInfo?.adCode ?: ""
            cityCode = AbTestConfigHolder.getConfig()?.locationInfo?.cityCode ?: ""
            lat = AbTestConfigHolder.getConfig()?.locationInfo?.lat ?: 0f
            lng = AbTestConfigHolder.getConfig()?.locationInfo?.lng ?: 0f
        }
        return mAbApi.fetchExperiments(abRequest).awaitHiResponse()
    }

    /**
     *  单个实验拉取
     */

    suspend fun fetchExperimentInfo(abRequest: AbRequest): ExperimentRespInfo {
        // Applies the same location stamping as fetchExperimentList.
        with(abRequest) {
            adCode = AbTestConfigHolder.getConfig()?.locationInfo?.adCode ?: ""
            cityCode = AbTestConfigHolder.getConfig()?.locationInfo?.cityCode ?: ""
            lat = AbTestConfigHolder.getConfig()?.locationInfo?.lat ?: 0f
            lng = AbTestConfigHolder.getConfig()?.locationInfo?.lng ?: 0f
        }
        val resp = mAbApi.fetchExperiment(abRequest).awaitHiResponse()
        // The code is always copied. On success experiment holds the data, otherwise msg holds the
        // server message and experiment keeps whatever ExperimentRespInfo starts with.
        return ExperimentRespInfo().apply {
            code = resp.code
            if (resp.isSuccess) experiment = resp.data else msg = resp.msg
        }
    }

    /**
     * 批量拉实验
     * @param abRequest  接口请求入参
     * @param callback  异步回调
     */

    fun fetchExperiments(abRequest: AbRequest, callback: (List<Experiment>?) -> Unit) {
        // Unlike the suspend fetchers, this path sends abRequest without stamping location fields.
        fetchExperimentsCallback(abRequest, ListenerAdapter(callback))
    }

    /**
     * Overload taking an ExperimentListCallback.
     */
    fun fetchExperimentsCallback(abRequest: AbRequest, callback: ExperimentListCallback) {
        mAbApi.fetchExperiments(abRequest).enqueue(RetrofitCallback(callback))
    }

    private class ListenerAdapter(private val callback: ((List<Experiment>?) -> Unit)?) : ExperimentListCallback {
        /**
         * The `?: Unit` keeps the expression typed as Unit when no callback was given.
         */
        override fun onResult(experiments: List<Experiment>?) = callback?.invoke(experiments) ?: Unit
    }

    private class RetrofitCallback(private val callback: ExperimentListCallback?) : Callback<HiResponse<List<Experiment>>> {
        /**
         * Transport errors and exceptions reach the caller only as a null list, with no cause
         * attached.
         */
        override fun onFailure(call: Call<HiResponse<List<Experiment>>>, t: Throwable) {
            Logger.d("abtest", "onFailure")
            callback?.onResult(null)
        }
        override fun onResponse(call: Call<HiResponse<List<Experiment>>>, response: Response<HiResponse<List<Experiment>>>) {
            Logger.d("abtest", "onResponse , " + response.isSuccessful)
            // Only the HTTP status is checked. A 2xx whose HiResponse reports a business failure
            // still passes its data through, which may be null.
            if (response.isSuccessful) callback?.onResult(response.body()?.data)
            else callback?.onResult(null)
        }
    }
}
