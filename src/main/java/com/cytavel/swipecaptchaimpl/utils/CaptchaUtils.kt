/*
 * Builds a GeeTest GTCaptcha4Client, initialised with the given captcha id and a config whose only
 * parameter is riskType.
 */
package com.cytavel.swipecaptchaimpl.utils

import android.content.Context
import com.geetest.captcha.GTCaptcha4Client
import com.geetest.captcha.GTCaptcha4Config

object CaptchaUtils {
    fun newGTCaptcha4Client(context: Context, captchaId: String, riskType: String): GTCaptcha4Client {
        val map = HashMap<String, String>()
        map["riskType"] = riskType
        // Touching outside the captcha dialog does not cancel it.
        val builder = GTCaptcha4Config.Builder().setParams(map).setCanceledOnTouchOutside(false)
        val client = GTCaptcha4Client.getClient(context)
        client.init(captchaId, builder.build())
        return client
    }
}
