package com.cytavel.advflowbundle.http

import com.cytavel.advflowbundle.http.request.GeTuiRequest
import com.cytavel.advflowbundle.http.request.HuaweiRequest
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Install-attribution reports; the action comes from each request's ActionValue.
 */
interface AdvFlowApi {

    @POST(".")
    fun reportHuawei(@Body request: HuaweiRequest): Call<HiResponse<Any>>

    @POST(".")
    fun reportGeTui(@Body request: GeTuiRequest): Call<HiResponse<Any>>
}
