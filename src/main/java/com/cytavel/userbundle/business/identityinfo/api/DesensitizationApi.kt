/*
 * Declares a Retrofit call that posts a GetUserInfoDesensitizationAction and returns the masked
 * UserIdentityInfo as a Call, which IdentityInfoPresenter awaits inside a coroutine.
 */
package com.cytavel.userbundle.business.identityinfo.api

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.identityinfo.model.api.GetUserInfoDesensitizationAction
import com.cytavel.userbundle.business.identityinfo.model.entity.UserIdentityInfo
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 用户信息脱敏接口
 */
interface DesensitizationApi {

    @POST(".")
    fun getDesensitizedInfo(@Body action:GetUserInfoDesensitizationAction): Call<HiResponse<UserIdentityInfo>>
}
