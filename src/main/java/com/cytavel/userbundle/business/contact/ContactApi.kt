/*
 * Retrofit service for invitation calls. Both endpoints post their action object to the base path,
 * require login and return RxJava Observables. getUnRegistryPerson yields an
 * UnRegistryPersonResult, while sendSmsForInvite leaves the payload untyped.
 */
package com.cytavel.userbundle.business.contact

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.contact.model.api.SendSmsForInviteAction
import com.cytavel.userbundle.business.contact.model.api.UnRegistryPersonAction
import com.cytavel.userbundle.business.contact.model.entity.UnRegistryPersonResult
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface ContactApi {

    @MustLogin
    @POST(".")
    fun sendSmsForInvite(@Body action: SendSmsForInviteAction): Observable<HiResponse<Any>>

    @MustLogin
    @POST(".")
    fun getUnRegistryPerson(@Body action: UnRegistryPersonAction): Observable<HiResponse<UnRegistryPersonResult>>
}
