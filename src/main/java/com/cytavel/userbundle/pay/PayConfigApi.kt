/*
 * Retrofit service fetching the deposit configuration. The Observable posts a PayConfigAction to
 * the base URL only when subscribed, and the call carries the MustLogin marker.
 */
package com.cytavel.userbundle.pay

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.pay.model.api.PayConfigAction
import com.cytavel.userbundle.pay.model.entity.PayConfigData

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface PayConfigApi {

    /**
     * 获取充值配置
     */
    @POST(".")
    @MustLogin
    fun getPayConfig(@Body request: PayConfigAction): Observable<HiResponse<PayConfigData>>

}
