/*
 * Retrofit interface with one MustLogin-annotated POST to path ".", sending a ReceiveCardAction
 * body and returning an RxJava Observable of HiResponse.
 */
package com.cytavel.userbundle.scsshow

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.scsshow.model.api.ReceiveCardAction

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface ReceiveCardApi {

    @MustLogin
    @POST(".")
    fun receiveCard(@Body request: ReceiveCardAction): Observable<HiResponse<Any>>
}
