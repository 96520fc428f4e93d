/*
 * Declares a Retrofit call that posts a GetUserInfoPhotoIdAction and returns a Call whose
 * HiResponse carries a Boolean result.
 */
package com.cytavel.userbundle.business.identityinfo.api

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.identityinfo.model.api.GetUserInfoPhotoIdAction
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 证件照Api
 */
interface PhotoIdApi {

    @POST(".")
    fun checkPhotoIdExists(@Body action: GetUserInfoPhotoIdAction): Call<HiResponse<Boolean>>
}
