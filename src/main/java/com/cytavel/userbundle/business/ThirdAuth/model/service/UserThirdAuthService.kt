package com.cytavel.userbundle.business.ThirdAuth.model.service

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.user.service.services.thirdauth.model.UserThirdAuthInfo
import com.cytavel.userbundle.business.ThirdAuth.model.api.UserThirdAuthInfoRequest
import com.cytavel.userbundle.business.ThirdAuth.model.api.UserThirdAuthSaveRequest

import io.reactivex.Observable

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 用户第三方授权相关service
 */
interface UserThirdAuthService {
    /**
     * 保存用户第三方授权信息
     */
    @POST(".")
    fun saveUserThirdAuth(@Body request: UserThirdAuthSaveRequest): Call<HiResponse<UserThirdAuthInfo>>

    /**
     * 获取用户第三方授权信息
     */
    @POST(".")
    fun getUserThirdAuth(@Body request: UserThirdAuthInfoRequest): Call<HiResponse<UserThirdAuthInfo>>

    /**
     * 获取用户第三方授权信息
     */
    @POST(".")
    fun getUserThirdAuthJava(@Body request: UserThirdAuthInfoRequest): Observable<HiResponse<UserThirdAuthInfo>>
}
