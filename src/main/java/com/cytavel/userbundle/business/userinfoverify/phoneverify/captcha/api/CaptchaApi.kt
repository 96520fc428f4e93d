/*
 * Declares Retrofit calls for the phone verify flow, each returning an RxJava Observable of a
 * HiResponse. Every call POSTs to the base URL with "." as its path, so only the request body
 * tells the calls apart. Both captcha requests yield CaptchaInfo.
 */
package com.cytavel.userbundle.business.userinfoverify.phoneverify.captcha.api

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.captcha.model.api.GetCaptchaRequest
import com.cytavel.userbundle.business.captcha.model.api.GetImageCaptchaRequest
import com.cytavel.userbundle.business.login.model.entity.CaptchaInfo
import com.cytavel.userbundle.business.userinfoverify.phoneverify.model.api.CheckPhoneCodeAction
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface CaptchaApi {
    @POST(".")
    fun requestCaptcha(@Body getCaptchaRequest: GetCaptchaRequest): Observable<HiResponse<CaptchaInfo>>

    /**
     * 获取图形验证码
     */
    @POST(".")
    fun requestImageCaptcha(@Body getImageCaptchaRequest: GetImageCaptchaRequest): Observable<HiResponse<CaptchaInfo>>

    /**
     * The payload is untyped, so callers can only read the HiResponse envelope.
     */
    @POST(".")
    fun checkPhoneCode(@Body action: CheckPhoneCodeAction): Observable<HiResponse<Any?>>
}
