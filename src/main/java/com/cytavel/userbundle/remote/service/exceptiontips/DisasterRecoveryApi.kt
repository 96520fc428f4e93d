/*
 * Declares a Retrofit endpoint that POSTs a DisasterRecoveryRequest body and emits the
 * HiResponse-wrapped DisasterRecoveryInfo through an RxJava Observable.
 */
package com.cytavel.userbundle.remote.service.exceptiontips

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.remote.service.exceptiontips.model.entity.DisasterRecoveryInfo
import com.cytavel.userbundle.remote.service.exceptiontips.model.entity.DisasterRecoveryRequest
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface DisasterRecoveryApi {

    /**
     * The relative path "." resolves against the Retrofit base URL, so the call targets that base.
     */
    @POST(".")
    fun queryInfo(@Body request: DisasterRecoveryRequest): Observable<HiResponse<DisasterRecoveryInfo>>
}
