/*
 * Retrofit service that POSTs a BifrostPreloadRequest as the body. The relative path "." resolves
 * against the base URL, and the Call wraps a HiResponse of BifrostPreloadResponse.
 */
package com.cytavel.bifrost.reuqest

import com.cytavel.bifrost.reuqest.response.BifrostPreloadResponse
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface BifrostRequestService {

    @POST(".")
    fun getPreloadList(
        @Body request: BifrostPreloadRequest
    ): Call<HiResponse<BifrostPreloadResponse>>

}
