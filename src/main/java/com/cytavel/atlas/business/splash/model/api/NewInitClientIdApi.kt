/*
 * Retrofit interface that posts an InitClientIdApiRequest and returns the response as a string
 * payload.
 */
package com.cytavel.atlas.business.splash.model.api

import com.cytavel.networking.http.core.HiResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface NewInitClientIdApi {

    /**
     * The "." path posts to the Retrofit base URL itself.
     */
    @POST(".")
    fun getClientInfo(@Body request: InitClientIdApiRequest): Observable<HiResponse<String>>

}
