/*
 * A Retrofit service for changing, setting and recovering the security password. All three calls
 * post their request body to the same relative path "." and return a Call that runs only when it
 * is executed or enqueued.
 */
package com.cytavel.userbundle.business.securitypsw.service

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.account.model.entity.UserEntityVerify
import com.cytavel.userbundle.business.securitypsw.model.api.ModifySecurityPSWAction
import com.cytavel.userbundle.business.securitypsw.model.api.RetrievePasswordRequest
import com.cytavel.userbundle.business.securitypsw.model.api.SetSecurityPSWAction
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface ModifySecurityPSWApi {

    @POST(".")
    @MustLogin
    fun modifySecurityPsw(@Body action: ModifySecurityPSWAction): Call<HiResponse<UserEntityVerify>>

    /**
     * Setting the password replies with a Boolean, while modifying and retrieving it reply with
     * UserEntityVerify.
     */
    @POST(".")
    @MustLogin
    fun setSecurityPsw(@Body action: SetSecurityPSWAction): Call<HiResponse<Boolean>>

    @POST(".")
    @MustLogin
    fun retrievePassword(@Body request: RetrievePasswordRequest): Call<HiResponse<UserEntityVerify>>
}
