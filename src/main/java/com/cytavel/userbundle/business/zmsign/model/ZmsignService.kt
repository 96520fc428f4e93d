/*
 * Retrofit service that signs and cancels the Alipay password-free payment agreement. Both methods
 * post to the base URL and return RxJava Observables, so a request runs only once subscribed;
 * unSign leaves its payload untyped as Any.
 */
package com.cytavel.userbundle.business.zmsign.model

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.zmsign.model.api.AliNoPwdPaySignRequest
import com.cytavel.userbundle.business.zmsign.model.api.AliNoPwdPayUnSignRequest

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface ZmsignService {

    /**
     * 支付宝无密支付签约
     */
    @POST(".")
    @MustLogin
    fun sign(@Body request: AliNoPwdPaySignRequest): Observable<HiResponse<String>>


    /**
     * 支付宝无密支付解约
     */
    @POST(".")
    @MustLogin
    fun unSign(@Body request: AliNoPwdPayUnSignRequest): Observable<HiResponse<Any>>

}
