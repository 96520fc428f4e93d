/*
 * Retrofit interface with two POST calls to the relative path ".", which is the service's base
 * URL.
 */
package com.cytavel.userbundle.business.wallet.withhold.couponsort.api

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.wallet.withhold.couponsort.model.api.SortRuleGetRequest
import com.cytavel.userbundle.business.wallet.withhold.couponsort.model.api.SortRuleUpdateRequest
import com.cytavel.userbundle.business.wallet.withhold.couponsort.model.entity.SortRuleBean

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface SortRuleApi {


    @MustLogin
    @POST(".")
    fun fetchSortRule(@Body request: SortRuleGetRequest): Call<HiResponse<SortRuleBean>>

    /**
     * Unlike the fetch, the response data is typed as Any, so callers can only check whether it
     * succeeded.
     */
    @MustLogin
    @POST(".")
    fun updateSortRule(@Body request: SortRuleUpdateRequest): Call<HiResponse<Any>>
}
