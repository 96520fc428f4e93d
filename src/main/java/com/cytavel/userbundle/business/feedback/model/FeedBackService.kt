/*
 * Retrofit interface for the feedback screens, covering listing business types, reading one type's
 * details, submitting advice and uploading an image. Each call POSTs its request object as the
 * body to "." relative to the base URL and is marked @MustLogin. Each returns a Call wrapping a
 * HiResponse of the result type, which the caller executes or enqueues.
 */
package com.cytavel.userbundle.business.feedback.model

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.feedback.model.api.FeedBackNewRequest
import com.cytavel.userbundle.business.feedback.model.api.FeedbackUploadRequest
import com.cytavel.userbundle.business.feedback.model.api.GetBusinessDetail
import com.cytavel.userbundle.business.feedback.model.api.GetBusinessRequest
import com.cytavel.userbundle.business.feedback.model.entity.BizEntity
import com.cytavel.userbundle.business.feedback.model.entity.UploadResult
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * 反馈
 */
interface FeedBackService {

    @POST(".")
    @MustLogin
    fun getBusiness(@Body request: GetBusinessRequest): Call<HiResponse<MutableList<BizEntity>>>

    @POST(".")
    @MustLogin
    fun getBusinessDetail(@Body request: GetBusinessDetail): Call<HiResponse<BizEntity>>

    /**
     * The payload is typed Any, so callers can only check the HiResponse wrapper.
     */
    @POST(".")
    @MustLogin
    fun postAdvice(@Body request: FeedBackNewRequest): Call<HiResponse<Any>>

    @POST(".")
    @MustLogin
    fun uploadImg(@Body request: FeedbackUploadRequest): Call<HiResponse<UploadResult>>

}
