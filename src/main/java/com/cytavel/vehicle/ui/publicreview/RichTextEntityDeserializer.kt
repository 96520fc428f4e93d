package com.cytavel.vehicle.ui.publicreview

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.vehicle.ui.publicreview.model.api.EcoGetReviewInfoRequest
import com.cytavel.vehicle.ui.publicreview.model.api.EcoOptReviewInfoRequest
import com.cytavel.vehicle.ui.publicreview.model.api.GetReviewInfoRequest
import com.cytavel.vehicle.ui.publicreview.model.api.OptReviewInfoRequest
import com.cytavel.vehicle.ui.publicreview.model.entity.ReviewInfoEntity
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The review gateway service, named as ReviewRepository names it.
 */
interface RichTextEntityDeserializer {

    @POST(".")
    fun fetch(@Body request: GetReviewInfoRequest): Call<HiResponse<ReviewInfoEntity?>>

    @POST(".")
    fun fetch(@Body request: EcoGetReviewInfoRequest): Call<HiResponse<ReviewInfoEntity?>>

    @POST(".")
    fun fetch(@Body request: OptReviewInfoRequest): Call<HiResponse<Any?>>

    @POST(".")
    fun fetch(@Body request: EcoOptReviewInfoRequest): Call<HiResponse<Any?>>
}
