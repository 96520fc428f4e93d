/*
 * Retrofit call that POSTs a version check to the base URL. Both the Observable and its HiResponse
 * are nullable, so callers must handle null.
 */
package com.cytavel.userbundle.business.versionupdate

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.versionupdate.model.api.VersionCheckAction
import com.cytavel.userbundle.business.versionupdate.model.entity.VersionCheckResult
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface VersionApi {
    @POST(".")
    fun checkVersion(@Body versionCheckAction: VersionCheckAction): Observable<HiResponse<VersionCheckResult>?>?
}
