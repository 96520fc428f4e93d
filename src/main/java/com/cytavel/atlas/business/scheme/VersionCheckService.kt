/*
 * Declares a Retrofit endpoint that posts a VersionCheckRequest as the body to the service's own
 * base URL and returns a call yielding the wrapped VersionCheckResult.
 */
package com.cytavel.atlas.business.scheme

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.versionupdate.model.api.VersionCheckRequest
import com.cytavel.userbundle.business.versionupdate.model.entity.VersionCheckResult
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface VersionCheckService {

    @POST(".")
    fun checkVersion(@Body requestBody: VersionCheckRequest): Call<HiResponse<VersionCheckResult>>

}
