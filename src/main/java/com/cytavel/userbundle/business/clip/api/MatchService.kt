/*
 * Declares a Retrofit endpoint that posts a MatchModelApi body to the base URL itself and returns
 * a MatchEntity wrapped in HiResponse.
 */
package com.cytavel.userbundle.business.clip.api

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.clip.model.MatchEntity
import com.cytavel.userbundle.business.clip.model.MatchModelApi
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface MatchService {

    @POST(".")
    fun postMatch(@Body model: MatchModelApi): Call<HiResponse<MatchEntity>>
}
