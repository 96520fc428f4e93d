package com.cytavel.deviceinfo.api

import com.cytavel.deviceinfo.api.request.NetOAIDInfoReq
import com.cytavel.deviceinfo.model.TransferOAIDModel
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The OAID SDK certificate service. */
interface OaidApi {

    @POST(".")
    fun fetchOaidInfo(@Body request: NetOAIDInfoReq): Call<HiResponse<TransferOAIDModel>>
}
