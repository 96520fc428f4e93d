/*
 * Declares a Retrofit endpoint that posts a UserInfoRequest body and returns an unexecuted Call
 * carrying a HiResponse of UserInfo.
 */
package com.cytavel.userbundle.business.vip

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.vip.model.api.UserInfoRequest
import com.cytavel.userbundle.business.vip.model.entity.UserInfo
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface UserInfoApi {

    /**
     * The relative URL "." resolves to the base URL itself.
     */
    @POST(".")
    @MustLogin
    fun fetchUserInfo(@Body request: UserInfoRequest): Call<HiResponse<UserInfo>>

}
