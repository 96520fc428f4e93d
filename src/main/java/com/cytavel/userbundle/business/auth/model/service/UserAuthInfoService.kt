/*
 * Declares a Retrofit service with three account-authorization calls, each marked MustLogin. Each
 * POSTs its request body to the service's base URL, and all three return a deferred Call that
 * decodes a HiResponse wrapping UserAuthCodeInfo.
 */
package com.cytavel.userbundle.business.auth.model.service

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.user.service.services.account.userinfo.model.entity.UserAuthCodeInfo
import com.cytavel.userbundle.business.auth.model.api.BindBaiChuanOpenIdRequest
import com.cytavel.userbundle.business.auth.model.api.GetUserAuthCodeRequest
import com.cytavel.userbundle.business.auth.model.api.UserAllowAuthRequest

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface UserAuthInfoService {
    /**
     * The request object, not the path, is what tells these three calls apart, since they share
     * the same "." target.
     */
    @MustLogin
    @POST(".")
    fun userAuthRequest(@Body userAllowAuthRequest: UserAllowAuthRequest): Call<HiResponse<UserAuthCodeInfo>>

    @MustLogin
    @POST(".")
    fun getUserAuthInfoRequest(@Body userAuthCodeRequest: GetUserAuthCodeRequest): Call<HiResponse<UserAuthCodeInfo>>

    @MustLogin
    @POST(".")
    fun bindBCOpenId(@Body bindOpenIdRequest: BindBaiChuanOpenIdRequest): Call<HiResponse<UserAuthCodeInfo>>
}
