/*
 * Declares a login-required Retrofit POST that sends an exchange-card request body and returns an
 * Observable of the wrapped exchange result.
 */
package com.cytavel.userbundle.business.exchange

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.exchange.model.api.ExchangeCardAction
import com.cytavel.userbundle.business.exchange.model.entity.ExchangeCardResult

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface RecommendSpotController {
    /**
     * The "." path resolves to the Retrofit base URL, adding no extra segment.
     */
    @POST(".")
    @MustLogin
    fun exchange(@Body cardAction : ExchangeCardAction) : Observable<HiResponse<ExchangeCardResult>>
}
