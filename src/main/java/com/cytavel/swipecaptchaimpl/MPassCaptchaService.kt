/*
 * Handles bridge calls registered as "captcha" by branching on the "method" parameter.
 * "openCaptcha" shows a slide captcha, and "getRiskSessionId" returns a risk-control session id;
 * any other method gets a failure reply. Work that touches the UI runs on the top activity's UI
 * thread. Results go back through the callback as a JSONObject with code, validateId, msg and, on
 * success, challenge. A single HelloSwipeCaptcha is created on first use, kept in a field and
 * reused by later calls.
 */
package com.cytavel.swipecaptchaimpl

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.ActivityUtils
import com.hello.rover.R
import com.cytavel.bifrost.annotation.BifrostService
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.bundlelibrary.util.FingerprintUtils
import com.cytavel.swipecaptchaimpl.listener.GeetestSwipeCaptchaListener
import com.cytavel.swipecaptchaimpl.utils.SwipeCaptchaHelper

@BifrostService(name = "captcha")
class MPassCaptchaService : BaseBiFrostPlugin() {
    /**
     * Set on the first openCaptcha whose top activity is a FragmentActivity. If it stays null, the
     * ?. call below skips showGeetestCaptcha and no callback is made.
     */
    private var helloSwipeCaptcha: HelloSwipeCaptcha? = null

    override fun onInitialized() {

    }

    override fun onFinalized() {

    }

    override fun doAction(
        context: Activity,
        tinyAppId: String?,
        params: JSONObject,
        callback: (JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    ) {
        try {
            val result = JSONObject()
            // A missing or non-string "method" becomes "", which falls through to the else branch.
            when (params.get("method") as? String ?: "") {
                "openCaptcha" -> {//打开人机验证
                    // When there is no top activity, doAction returns without ever invoking the
                    // callback.
                    val topActivity = ActivityUtils.getTopActivity() ?: return
                    topActivity.runOnUiThread {
                        val scene = params.get("scene") as? String
                        val sid = params.get("sid") as? String
                        val reqId = params.get("reqId") as? String

                        // A later call reuses the existing instance even if a different activity
                        // is now on top. A plain Activity on top leaves the field null.
                        if (helloSwipeCaptcha == null && topActivity is FragmentActivity) {
                            helloSwipeCaptcha =
                                HelloSwipeCaptcha(topActivity, FingerprintUtils.getFingerprintHash(topActivity))
                        }

                        helloSwipeCaptcha?.showGeetestCaptcha(
                            scene, sid, reqId,
                            object : GeetestSwipeCaptchaListener {
                                override fun onSuccess(
                                    captchaId: String?, validateId: String, challenge: String
                                ) {
                                    // Code 1 marks success. captchaId from the listener is not put
                                    // into the result.
                                    result["code"] = 1
                                    result["validateId"] = validateId
                                    result["msg"] = ""
                                    result["challenge"] = challenge
                                    callback(result)
                                }

                                override fun onFail(code: Int, msg: String?) {
                                    result["code"] = 0
                                    result["validateId"] = ""
                                    // 2000 matches SWIPE_CAPTCHA_NETWORK_ERROR_CODE and is
                                    // replaced by the localized check-error text. Other codes pass
                                    // msg through, so onFail(2003, "x") gives msg "x", and a null
                                    // msg becomes "".
                                    result["msg"] = if (code == 2000) {
                                        context.getString(R.string.swipe_captcha_check_error)
                                    } else {
                                        msg ?: ""
                                    }
                                    callback(result)
                                }
                            }
                        )
                    }
                }
                "getRiskSessionId" -> {//获取风控sid
                    val topActivity = ActivityUtils.getTopActivity() ?: return
                    topActivity.runOnUiThread {
                        // Uses the context passed in, not topActivity. The reply holds only sid,
                        // with no code field.
                        result["sid"] = SwipeCaptchaHelper.getRiskControlSid(context)
                        callback(result)
                    }
                }
                else -> { //无法识别的操作
                    // Same failure shape as onFail: code 0 and an empty validateId.
                    result["code"] = 0
                    result["validateId"] = ""
                    result["msg"] = "无法识别的操作"
                    callback(result)
                }
            }
        } catch (e: Exception) {
            // A fresh object is built here because the result from the try block is out of scope.
            val result = JSONObject()
            result["code"] = 0
            result["validateId"] = ""
            result["msg"] = context.getString(R.string.swipe_captcha_check_error)
            callback(result)
        }

    }


}
