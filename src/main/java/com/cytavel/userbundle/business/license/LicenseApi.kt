/*
 * Declares the Retrofit endpoint that asks whether the signed-in user's licence is valid,
 * returning a Boolean wrapped in a response.
 */
package com.cytavel.userbundle.business.license

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.license.model.api.CheckLicenseStatusAction
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface LicenseApi {

    @POST(".")
    @MustLogin
    fun checkLicenseStatus(@Body action: CheckLicenseStatusAction): Observable<HiResponse<Boolean>>
}
