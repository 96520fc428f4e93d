/*
 * Declares the HTTP endpoints for checking, verifying and binding a user's mobile number. Every
 * method POSTs its action object as the request body to the relative path ".", so all six calls
 * share one URL and differ only in their body. The first three are marked @MustLogin and the last
 * three are not. The two validation calls return RxJava Observables, while the four binding calls
 * return a Retrofit Call of HiResponse<LoginInfo>, which BindMobilePresenter awaits inside a
 * coroutine.
 */
package com.cytavel.userbundle.business.changemobile

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.changemobile.model.api.AccountBindPhoneNumber
import com.cytavel.userbundle.business.changemobile.model.api.BindMobileForOffLineAction
import com.cytavel.userbundle.business.changemobile.model.api.ChangeMobileBindAction
import com.cytavel.userbundle.business.changemobile.model.api.ChangeMobileValidAction
import com.cytavel.userbundle.business.changemobile.model.api.ChangeMobileValidateAction
import com.cytavel.userbundle.business.changemobile.model.api.NewCancelRebindNoticeAction
import com.cytavel.userbundle.business.login.model.entity.LoginInfo

import io.reactivex.Observable

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * Instances come from ServiceFactory2.create(ChangeMobileApi::class.java); the two validation
 * calls carry HiResponse<Any>, so callers read only success or failure and no typed payload.
 */
interface ChangeMobileApi {

    /**
     * 验证新手机号是否可用
     */
    @POST(".")
    @MustLogin
    fun checkValidMobile(
        @Body action: ChangeMobileValidAction
    ): Observable<HiResponse<Any>>

    /**
     * 验证短信验证码
     */
    @POST(".")
    @MustLogin
    fun validateMobileCode(
        @Body action: ChangeMobileValidateAction
    ): Observable<HiResponse<Any>>

    /**
     * 绑定新手机号
     */
    @POST(".")
    @MustLogin
    fun bindNewMobile(
        @Body action: ChangeMobileBindAction
    ): Call<HiResponse<LoginInfo>>

    /**
     *取消解绑
     */
    @POST(".")
    fun cancelRebindNotice(
        @Body action: NewCancelRebindNoticeAction
    ): Call<HiResponse<LoginInfo>>

    /**
     * 绑定手机号
     */
    @POST(".")
    fun bindPhoneNumber(
        @Body action: AccountBindPhoneNumber
    ): Call<HiResponse<LoginInfo>>


    /**
     * 离线绑定手机号
     */
    @POST(".")
    fun bindMobileOffline(
        @Body action: BindMobileForOffLineAction
    ): Call<HiResponse<LoginInfo>>

}
