package com.cytavel.ads.dataservice.datafetcher.api

import com.cytavel.ads.dataservice.datafetcher.request.HBAdRequest
import com.cytavel.ads.dataservice.datafetcher.request.ReportFeedbackRequest
import com.cytavel.ads.dataservice.datafetcher.request.ReportRequest
import com.cytavel.ads.dataservice.datafetcher.request.XiaomiAppStoreLinkRequest
import com.cytavel.ads.dataservice.model.HBAdContent
import com.cytavel.networking.http.core.HiResponse
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * Every method posts to the base URL itself ("."), so each call relies on the Retrofit base URL and the action
 * annotation on its request body.
 */
internal interface ApiService {

    /**
     * 获取广告数据
     */
    @POST(".")
    suspend fun loadAds(@Body request: HBAdRequest): HiResponse<HBAdContent>

    /**
     * 上报广告展现
     */
    @POST(".")
    suspend fun reportExposure(@Body reportRequest: ReportRequest): HiResponse<Any>

    /**
     * 下载文件（同步）
     */
    @GET
    @Streaming
    fun downloadFileWithDynamicUrlSync(
        @Url url: String?
    ): Call<ResponseBody>

    /**
     * 上报反馈
     */
    @POST(".")
    fun reportFeedback(@Body request: ReportFeedbackRequest): Call<HiResponse<Any>>

    /**
     * Returns a Call, so the caller chooses between blocking execute and async enqueue.
     */
    @POST(".")
    fun getXiaomiAppStoreLink(@Body request: XiaomiAppStoreLinkRequest): Call<HiResponse<String>>
}
