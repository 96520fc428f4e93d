/*
 * Declares Retrofit endpoints for real-name verification, certification status, face
 * authentication and Alipay binding. Each one POSTs to the relative path ".", so every call
 * resolves to the service's base URL, and the request body type alone tells the calls apart. Every
 * method carries @MustLogin. Several calls come in pairs with the same body: one returns an RxJava
 * Observable, the other a Retrofit Call. Responses are wrapped in HiResponse, typed as Any where
 * no payload is read.
 */
package com.cytavel.userbundle.account.model

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.account.model.api.AutonymAction
import com.cytavel.userbundle.account.model.api.AutonymAlipayAction
import com.cytavel.userbundle.account.model.api.AutonymRenameAction
import com.cytavel.userbundle.account.model.api.BindAliPayIdAction
import com.cytavel.userbundle.account.model.api.GetCertstatusAction
import com.cytavel.userbundle.account.model.api.NewAutonymAction
import com.cytavel.userbundle.account.model.entity.CertstatusInfo
import com.cytavel.userbundle.business.autonym.system.model.api.ConfirmAutonymAuthAction
import com.cytavel.userbundle.business.autonym.system.model.api.RenameConfirmAutonymAuthAction
import com.cytavel.userbundle.business.login.model.api.UserFaceAuthInfoNeedLoginAction
import com.cytavel.userbundle.business.login.model.entity.LoginFaceAuthInfo
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * @desc 支付宝service
 */

interface AliService {

    /**
     * With an RxJava call adapter this Observable is cold: no request is sent until it is
     * subscribed, and each new subscription sends the request again.
     */
    @POST(".")
    @MustLogin
    fun aliCheck(@Body autonymAction: AutonymAlipayAction): Observable<HiResponse<Any>>
    /**
     * Same body as aliCheck but returns a Call, which the caller runs with execute() off the main
     * thread or with enqueue(). A Call runs only once, so clone() it to retry.
     */
    @POST(".")
    @MustLogin
    fun aliCheck1(@Body autonymAction: AutonymAlipayAction): Call<HiResponse<Any>>

    /**
     * 重命名并实名
     */
    @POST(".")
    @MustLogin
    fun autonymRename(@Body action: AutonymRenameAction): Observable<HiResponse<Any>>

    /**
     * 重命名使用[RenameConfirmAutonymAuthAction]
     */
    @POST(".")
    @MustLogin
    fun sysCheck(@Body action: NewAutonymAction):Observable<HiResponse<Any>>

    /**
     * 重命名使用[RenameConfirmAutonymAuthAction]
     */
    @POST(".")
    @MustLogin
    fun confirmSysCheck(@Body action: ConfirmAutonymAuthAction): Observable<HiResponse<Any>>
    /**
     * 重命名使用[RenameConfirmAutonymAuthAction]
     */
    @POST(".")
    @MustLogin
    fun confirmSysCheckKt(@Body action: ConfirmAutonymAuthAction): Call<HiResponse<Any>>

    /**
     * 重命名使用[RenameConfirmAutonymAuthAction]
     */
    @POST(".")
    @MustLogin
    fun renameConfirmSysCheck(@Body action: RenameConfirmAutonymAuthAction): Observable<HiResponse<Any>>
    /**
     * 重命名使用[RenameConfirmAutonymAuthAction]
     */
    @POST(".")
    @MustLogin
    fun renameConfirmSysCheckKt(@Body action: RenameConfirmAutonymAuthAction): Call<HiResponse<Any>>

    /**
     * Takes AutonymAction rather than the NewAutonymAction used by sysCheck; like the other
     * verification calls, its payload is untyped Any.
     */
    @POST(".")
    @MustLogin
    fun oldSysCheck(@Body action:AutonymAction): Observable<HiResponse<Any>>

    /**
     * 获取认证状态
     */
    @POST(".")
    @MustLogin
    fun certStatus(@Body autonymAction: GetCertstatusAction): Observable<HiResponse<CertstatusInfo>>
    /**
     * 获取人脸认证（需要登录态）
     */
    @POST(".")
    @MustLogin
    fun getUserFaceAuthInfo(@Body action: UserFaceAuthInfoNeedLoginAction): Observable<HiResponse<LoginFaceAuthInfo>>
    /**
     * 获取人脸认证（需要登录态）
     */
    @POST(".")
    @MustLogin
    fun getUserFaceAuthInfoCall(@Body action: UserFaceAuthInfoNeedLoginAction): Call<HiResponse<LoginFaceAuthInfo>>
    /**
     * 绑定支付宝authId
     */
    @POST(".")
    @MustLogin
    fun bindAlipayAuthId(@Body autonymAction: BindAliPayIdAction): Observable<HiResponse<Any>>
}
