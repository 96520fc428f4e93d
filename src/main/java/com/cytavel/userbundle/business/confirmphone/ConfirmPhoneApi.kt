/*
 * Retrofit service whose single call posts a ConfirmOldMobileBindAction body to the base path,
 * requires login, and returns an untyped HiResponse wrapped in a Call.
 */
package com.cytavel.userbundle.business.confirmphone

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.confirmphone.model.api.ConfirmOldMobileBindAction
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface ConfirmPhoneApi {

    @MustLogin
    @POST(".")
    fun confirmOldBind(@Body action: ConfirmOldMobileBindAction): Call<HiResponse<Any>>

}
