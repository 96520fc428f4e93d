/*
 * Retrofit service for the withdrawal flow: verifyUserInfo sends the identity check and returns
 * its result, and withdrawRequest submits the withdrawal and returns a string payload. Both return
 * a Call, so nothing is sent until the caller runs execute or enqueue on it.
 */
package com.cytavel.userbundle.business.withdrawal.model.service

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.cash.model.api.WithdrawSubmitRequest
import com.cytavel.userbundle.business.withdrawal.model.api.VerifyUserInfoRequest
import com.cytavel.userbundle.business.withdrawal.model.entity.VerifyUserInfoResultInfo

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface UserWithdrawalService {

    /**
     * 用户提现实名制验证申请
     */
    @POST(".")
    @MustLogin
    fun verifyUserInfo(@Body action: VerifyUserInfoRequest): Call<HiResponse<VerifyUserInfoResultInfo>>


    /**
     * 用户提现
     */
    @POST(".")
    fun withdrawRequest(@Body action: WithdrawSubmitRequest): Call<HiResponse<String>>

}
