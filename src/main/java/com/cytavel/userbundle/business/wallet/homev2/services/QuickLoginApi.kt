/*
 * Declares a Retrofit call that posts a quick-login request body to the base URL itself and
 * returns a HiResponse holding optional login info.
 */
package com.cytavel.userbundle.business.wallet.homev2.services

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.login.model.api.QuickLoginRequest
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface QuickLoginApi {
    @POST(".")
    fun quickLogin(@Body quickLoginRequest: QuickLoginRequest): Call<HiResponse<LoginInfo?>>
}
