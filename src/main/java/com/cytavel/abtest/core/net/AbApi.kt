/*
 * Declares Retrofit calls for fetching a batch of experiments or one experiment and for submitting
 * feedback, each wrapped in HiResponse.
 */
package com.cytavel.abtest.core.net

import com.cytavel.abtest.core.bean.AbFeedbackRequest
import com.cytavel.abtest.core.bean.AbRequest
import com.cytavel.abtest.core.bean.Experiment
import com.cytavel.networking.http.core.HiResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface AbApi {

    /**
     * "." resolves to the base URL, so all three calls post to the same endpoint and differ only
     * by body.
     */
    @POST(".")
    fun fetchExperiments(@Body request: AbRequest): Call<HiResponse<List<Experiment>>>

    @POST(".")
    fun fetchExperiment(@Body request: AbRequest): Call<HiResponse<Experiment>>

    @POST(".")
    fun submitFeedback(@Body feedback: AbFeedbackRequest): Call<HiResponse<String>>
}
