/*
 * Declares the Retrofit endpoints for the account-deletion flow. Every method posts its action
 * object as the request body to the same relative path ".", so the requests differ only by the
 * body they carry. initDeleteCheck and selectIdentityCheck return RxJava Observables that run when
 * subscribed. deleteAccount, verifyDeleteAccount and deleteAccountPublic return Retrofit Calls
 * that do nothing until the caller executes or enqueues them.
 */
package com.cytavel.userbundle.business.deleteaccount

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.account.model.entity.UserAccountIdentityCheck
import com.cytavel.userbundle.business.account.model.entity.UserDeleteCheckBean
import com.cytavel.userbundle.business.account.model.entity.UserOffDeleteCheckBean
import com.cytavel.userbundle.business.deleteaccount.check.model.api.DeleteAccountAction
import com.cytavel.userbundle.business.deleteaccount.check.model.api.DeleteAccountCheckAction
import com.cytavel.userbundle.business.deleteaccount.model.api.DeleteAccountCheckInitAction
import com.cytavel.userbundle.business.deleteaccount.model.api.DeleteAccountSelectAction
import com.cytavel.userbundle.business.deleteaccount.model.entity.DeleteAccountCheckResult

import io.reactivex.Observable

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface DeleteAccountApi {

    /**
     * 注销检查前置请求
     */
    @MustLogin
    @POST(".")
    fun initDeleteCheck(
        @Body action: DeleteAccountCheckInitAction
    ): Observable<HiResponse<UserDeleteCheckBean>>

    /**
     * 选择用户身份验证方式
     */
    @MustLogin
    @POST(".")
    fun selectIdentityCheck(
        @Body action: DeleteAccountSelectAction
    ): Observable<HiResponse<UserAccountIdentityCheck>>

    /**
     * 用户注销
     */
    @MustLogin
    @POST(".")
    fun deleteAccount(@Body action: DeleteAccountAction): Call<HiResponse<UserOffDeleteCheckBean>>

    /**
     * 注销账号校验
     */
    @MustLogin
    @POST(".")
    fun verifyDeleteAccount(@Body action: DeleteAccountCheckAction):
            Call<HiResponse<DeleteAccountCheckResult>>

    /**
     * 无需登录的注销
     */
    @POST(".")
    fun deleteAccountPublic(@Body action: DeleteAccountAction): Call<HiResponse<UserOffDeleteCheckBean>>
}
