/*
 * Request for the user.account.imageCaptcha action, whose only field is the mobile number, empty
 * by default.
 */
package com.cytavel.userbundle.business.captcha.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue(value = "user.account.imageCaptcha")
data class GetImageCaptchaRequest(var mobile: String? = "") : BaseRequest2()
