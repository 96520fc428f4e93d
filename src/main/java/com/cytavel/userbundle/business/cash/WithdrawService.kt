/*
 * Retrofit interface for submitting a withdrawal. Both methods post a WithdrawSubmitAction to the
 * base URL itself ("."), carry @MustLogin, and unwrap a WithdrawSuccessInfo; they differ only in
 * returning a Call or an Observable.
 */
package com.cytavel.userbundle.business.cash

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.cash.model.WithdrawSuccessInfo
import com.cytavel.userbundle.business.cash.model.api.WithdrawSubmitAction

import io.reactivex.Observable

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface WithdrawService {

    /**
     * 提现
     */
    @MustLogin
    @POST(".")
    fun submitWithdrawCall(@Body action: WithdrawSubmitAction): Call<HiResponse<WithdrawSuccessInfo>>

    /**
     * 提现
     */
    @MustLogin
    @POST(".")
    fun submitWithdraw(@Body action: WithdrawSubmitAction): Observable<HiResponse<WithdrawSuccessInfo>>
}
