/*
 * Declares Retrofit calls that return RxJava Observables of HiResponse. Each method posts its
 * request body to the same relative path ".", so the calls differ only in their body and response
 * types.
 */
package com.cytavel.atlas.business.portal.model

import com.cytavel.atlas.business.portal.model.api.DriverTabAbRequest
import com.cytavel.atlas.business.portal.model.api.StartEventRequest
import com.cytavel.atlas.business.portal.model.api.UserConfigRequest
import com.cytavel.atlas.business.portal.model.entity.DriverAbConfig
import com.cytavel.atlas.business.portal.model.entity.UserConfig
import com.cytavel.networking.http.core.HiResponse

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface PortalService {

    @POST(".")
    fun getDriverTab(@Body request: DriverTabAbRequest): Observable<HiResponse<DriverAbConfig>>

    /**
     * Of the three calls, only this one carries MustLogin.
     */
    @MustLogin
    @POST(".")
    fun getUserConfig(@Body request: UserConfigRequest): Observable<HiResponse<UserConfig>>

    @POST(".")
    fun recordStartEvent(@Body request: StartEventRequest): Observable<HiResponse<Boolean>>
}
