package com.cytavel.userbundle.business.balancedetail

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.balancedetail.model.api.CheckAuthenticationAction
import com.cytavel.userbundle.business.balancedetail.model.api.WithdrawDetailAction
import com.cytavel.userbundle.business.balancedetail.model.entity.CheckAuthenticationEntity
import com.cytavel.userbundle.business.balancedetail.model.entity.WithdrawDetailEntity
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * 余额详情
 */
interface BalanceDetailApi {

    /**
     * 可提现页
     */
    @POST(".")
    @MustLogin
    fun withdrawDetail(@Body action: WithdrawDetailAction): Observable<HiResponse<WithdrawDetailEntity>>

    /**
     * 可提现页
     */
    @POST(".")
    @MustLogin
    fun withdrawDetailCall(@Body action: WithdrawDetailAction): Call<HiResponse<WithdrawDetailEntity>>

    /**
     * 查询实名认证信息
     */
    @POST(".")
    @MustLogin
    fun checkAuthentication(@Body action: CheckAuthenticationAction): Observable<HiResponse<CheckAuthenticationEntity>>

}
