/*
 * Declares a Retrofit endpoint that posts a HelloBiRecordAction body and emits the HelloBiHistory
 * reply through an RxJava Observable.
 */
package com.cytavel.userbundle.business.hellobi.model

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.hellobi.model.api.HelloBiRecordAction
import com.cytavel.userbundle.business.hellobi.model.entity.HelloBiHistory
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface HelloBiService {

    /**
     * The relative path "." resolves against the base URL, so the request body alone separates
     * this call.
     */
    @MustLogin
    @POST(".")
    fun gethelloBiRecord(@Body action: HelloBiRecordAction): Observable<HiResponse<HelloBiHistory>>

}
