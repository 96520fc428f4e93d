package com.cytavel.securitykit.net.datasource

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.securitykit.model.api.GetSecurityPublicKeyAction
import com.cytavel.securitykit.model.entity.SecurityPublicKey
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface SecurityKitService {

    @POST(".")
    fun getPublicKey(@Body action: GetSecurityPublicKeyAction): Call<HiResponse<SecurityPublicKey>>
}
