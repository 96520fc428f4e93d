/*
 * Declares the scan feature's gateway calls as Retrofit endpoints, each posting its request body
 * to the base path ".". Fetching results and checking bike numbers return RxJava Observables,
 * while scan-event reporting returns a plain Call that ScanController awaits inside a coroutine.
 */
package com.cytavel.platform.scan.internal.api

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.platform.scan.internal.fetchresult.model.GetResultRequest
import com.cytavel.platform.scan.internal.fetchresult.model.ServerResult
import com.cytavel.platform.scan.internal.manual.model.api.CheckBikeNoAction
import com.cytavel.platform.scan.internal.manual.model.api.ScanEventRequest
import com.cytavel.platform.scan.internal.manual.model.entity.CheckBikeNo
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

internal interface ScanApi {
    @POST(".")
    @MustLogin
    fun fetchResult(@Body request: GetResultRequest): Observable<HiResponse<ServerResult?>>

    @POST(".")
    fun checkBikeNo(
        @Body request: CheckBikeNoAction
    ): Observable<HiResponse<CheckBikeNo>>

    @POST(".")
    fun reportScanEvent(
        @Body request: ScanEventRequest
    ): Call<HiResponse<Any?>>
}
