/*
 * Declares the Retrofit endpoints for the login flow: sending codes, captchas, authentication,
 * several login variants, account recovery lookups and WeChat checks. Every method posts its body
 * object to the path ".", which resolves against the Retrofit base URL, so all calls reach one
 * address and only the body type tells the operations apart. Results come wrapped in HiResponse,
 * either as an RxJava Observable or as a Retrofit Call. The Backup methods repeat five Observable
 * requests with the same body types but return Call. Observable methods need an RxJava call
 * adapter on the Retrofit instance, and a Call sends nothing until execute or enqueue is invoked.
 */
package com.cytavel.userbundle.business.login.api

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.user.service.services.account.userinfo.model.entity.AccountAuthInfo
import com.cytavel.userbundle.business.changemobile.model.api.ChangeMobileValidAction
import com.cytavel.userbundle.business.changemobile.model.api.UserConfigApolloAction
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.accountexception.retrieveaccount.model.AccountDesensitizationInfo
import com.cytavel.userbundle.business.login.model.api.AppCheckToken
import com.cytavel.userbundle.business.login.model.api.AuthAction
import com.cytavel.userbundle.business.login.model.api.CaptchaAction
import com.cytavel.userbundle.business.login.model.api.CheckWeChatSMSAction
import com.cytavel.userbundle.business.login.model.api.ContinueLoginAction
import com.cytavel.userbundle.business.login.model.api.EntityVerifyLoginRequest
import com.cytavel.userbundle.business.login.model.api.GetUserFaceAuthInfoAction
import com.cytavel.userbundle.business.captcha.model.api.GetImageCaptchaRequest
import com.cytavel.userbundle.business.login.model.api.LoginAction
import com.cytavel.userbundle.business.login.model.api.LoginAuthAction
import com.cytavel.userbundle.business.login.model.api.QuickLoginRequest
import com.cytavel.userbundle.business.login.model.api.RebindMobileAction
import com.cytavel.userbundle.business.login.model.api.RebuildAccountAction
import com.cytavel.userbundle.business.login.model.api.SendCodeV3Request
import com.cytavel.userbundle.business.login.model.api.SlideCaptchaRequest
import com.cytavel.userbundle.business.login.model.api.UserAuthVerificationAction
import com.cytavel.userbundle.business.login.model.api.UserDesensitizationAction
import com.cytavel.userbundle.business.login.model.api.UserDesensitizationByPhoneAction
import com.cytavel.userbundle.business.login.model.api.VoiceVerificationCodeAction
import com.cytavel.userbundle.business.login.model.api.WeChatLoginAction
import com.cytavel.userbundle.business.login.model.entity.AppCheckTokenResult
import com.cytavel.userbundle.business.login.model.entity.AuthInfo
import com.cytavel.userbundle.business.login.model.entity.CaptchaInfo
import com.cytavel.userbundle.business.login.model.entity.LoginFaceAuthInfo
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.model.entity.SendCodeV3ResultInfo
import com.cytavel.userbundle.business.login.model.entity.SwipeCaptchaInfo
import com.cytavel.userbundle.business.login.model.entity.UserAuthVerificationInfo
import com.cytavel.userbundle.business.login.model.entity.WeChatSMSResult

import io.reactivex.Observable

import java.util.ArrayList

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Retrofit builds the implementation from these annotations alone; no method adds headers, paths
 * or query parameters, so anything beyond the request body has to come from how the Retrofit
 * instance is set up.
 */
interface UserLoginApi {

    /**
     * Both the Observable and its HiResponse are declared nullable, so callers of the first five
     * methods have to handle null before subscribing, unlike the Call methods further down, whose
     * Call is non-null.
     */
    @POST(".")
    fun requestAuth(@Body authAction: AuthAction?): Observable<HiResponse<AuthInfo>?>?

    @POST(".")
    fun requestCaptcha(@Body authAction: CaptchaAction?): Observable<HiResponse<CaptchaInfo>?>?

    @POST(".")
    fun requestImageCaptcha(@Body authAction: GetImageCaptchaRequest?): Observable<HiResponse<CaptchaInfo>?>?

    @POST(".")
    fun requestLoginAuth(@Body authAction: LoginAuthAction?): Observable<HiResponse<LoginInfo>?>?

    @POST(".")
    fun requestVoiceVerificationCode(@Body authAction: VoiceVerificationCodeAction?): Observable<HiResponse<Any>?>?

    @POST(".")
    fun requestChangeMobileValid(@Body action: ChangeMobileValidAction?): Call<HiResponse<Any>>

    /**
     * The payload is parsed into an ArrayList of ProblemInfo, a concrete mutable list type, while
     * the two desensitization requests below declare a read-only List.
     */
    @POST(".")
    fun requestUserConfigApollo(@Body action: UserConfigApolloAction?): Call<HiResponse<ArrayList<ProblemInfo>>>

    @POST(".")
    fun requestAppCheckToken(@Body action: AppCheckToken?): Call<HiResponse<AppCheckTokenResult>>

    @POST(".")
    fun requestCheckWeChatSms(@Body action: CheckWeChatSMSAction?): Call<HiResponse<WeChatSMSResult>>

    /**
     * Continue, entity verify, login, quick login, rebind, rebuild and WeChat login all parse into
     * LoginInfo, the same model as the login-auth requests, so success handling can be shared
     * despite the different body types.
     */
    @POST(".")
    fun requestContinueLogin(@Body action: ContinueLoginAction?): Call<HiResponse<LoginInfo>>

    @POST(".")
    fun requestEntityVerifyLogin(@Body action: EntityVerifyLoginRequest?): Call<HiResponse<LoginInfo>>

    @POST(".")
    fun requestUserFaceAuthInfo(@Body action: GetUserFaceAuthInfoAction?): Call<HiResponse<LoginFaceAuthInfo>>

    @POST(".")
    fun requestLogin(@Body action: LoginAction?): Call<HiResponse<LoginInfo>>

    @POST(".")
    fun requestQuickLogin(@Body action: QuickLoginRequest?): Call<HiResponse<LoginInfo>>

    @POST(".")
    fun requestRebindMobile(@Body action: RebindMobileAction?): Call<HiResponse<LoginInfo>>

    @POST(".")
    fun requestRebuildAccount(@Body action: RebuildAccountAction?): Call<HiResponse<LoginInfo>>

    @POST(".")
    fun requestSendCodeV3(@Body action: SendCodeV3Request?): Call<HiResponse<SendCodeV3ResultInfo>>

    @POST(".")
    fun requestSlideCaptcha(@Body action: SlideCaptchaRequest?): Call<HiResponse<SwipeCaptchaInfo>>

    @POST(".")
    fun requestUserAuthVerification(@Body action: UserAuthVerificationAction?): Call<HiResponse<UserAuthVerificationInfo>>

    @POST(".")
    fun requestUserDesensitization(@Body action: UserDesensitizationAction?): Call<HiResponse<List<AccountDesensitizationInfo>>>

    @POST(".")
    fun requestUserDesensitizationByPhone(@Body action: UserDesensitizationByPhoneAction?): Call<HiResponse<List<AccountDesensitizationInfo>>>

    @POST(".")
    fun requestWeChatLogin(@Body action: WeChatLoginAction?): Call<HiResponse<LoginInfo>>

    /**
     * Takes the same body as requestAuth but returns a Call, so it can be run synchronously with
     * execute or queued with enqueue instead of being subscribed to.
     */
    @POST(".")
    fun requestAuthBackup(@Body authAction: AuthAction?): Call<HiResponse<AuthInfo>>

    @POST(".")
    fun requestCaptchaBackup(@Body authAction: CaptchaAction?): Call<HiResponse<CaptchaInfo>>

    @POST(".")
    fun requestImageCaptchaBackup(@Body authAction: GetImageCaptchaRequest?): Call<HiResponse<CaptchaInfo>>

    /**
     * Unlike the other backups, the type argument is LoginInfo?, so the payload of this response
     * is declared nullable.
     */
    @POST(".")
    fun requestLoginAuthBackup(@Body authAction: LoginAuthAction?): Call<HiResponse<LoginInfo?>>

    @POST(".")
    fun requestVoiceVerificationCodeBackup(@Body authAction: VoiceVerificationCodeAction?): Call<HiResponse<Any>>

    /**
     * Takes the same AuthAction as requestAuth but parses AccountAuthInfo from the user service
     * model; only the outer Observable is nullable here.
     */
    @POST(".")
    fun requestAccountAuth(@Body authAction: AuthAction?): Observable<HiResponse<AccountAuthInfo>>?

}
