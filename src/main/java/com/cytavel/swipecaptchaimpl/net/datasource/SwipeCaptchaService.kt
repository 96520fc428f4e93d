package com.cytavel.swipecaptchaimpl.net.datasource

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.swipecaptchaimpl.model.api.CheckGeetestCaptchaRequest
import com.cytavel.swipecaptchaimpl.model.api.GeetestCaptchaRequest
import com.cytavel.swipecaptchaimpl.model.api.SendCodeV3Request
import com.cytavel.swipecaptchaimpl.model.api.SlideCaptchaRequest
import com.cytavel.swipecaptchaimpl.model.entity.CheckGeetestCaptchaInfo
import com.cytavel.swipecaptchaimpl.model.entity.GeetestCaptchaInfo
import com.cytavel.swipecaptchaimpl.model.entity.SendCodeV3ResultInfo
import com.cytavel.swipecaptchaimpl.model.entity.SwipeCaptchaInfo
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The captcha calls of the gateway (SwipeCaptchaNetClient).
 */
interface SwipeCaptchaService {

    @POST(".")
    fun getGeetestSwipeCaptcha(@Body request: GeetestCaptchaRequest): Call<HiResponse<GeetestCaptchaInfo>>

    @POST(".")
    fun checkGeetestSwipeCaptcha(@Body request: CheckGeetestCaptchaRequest): Call<HiResponse<CheckGeetestCaptchaInfo>>

    @POST(".")
    fun getSwipeCaptcha(@Body request: SlideCaptchaRequest): Call<HiResponse<SwipeCaptchaInfo>>

    @POST(".")
    fun sendCodeV3(@Body request: SendCodeV3Request): Call<HiResponse<SendCodeV3ResultInfo>>
}
