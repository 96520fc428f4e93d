/*
 * Wraps two captcha flows around one network service. The first is a parameter/verify pair for the
 * Geetest mode, and the second fetches a background and slice image pair and then submits the
 * user's horizontal offset. Each public method launches a coroutine on the caller's ScopeHolder,
 * fills a request object, awaits the call, and reports only through its onSuccess/onFailed
 * lambdas, so it returns before any result exists. The companion holds one shared value,
 * lastSuccessChallenge, which getSwipeCaptcha writes and checkSwipeCaptcha reads, so a fetch has
 * to succeed before a check can send a challenge. A risk-control sid is kept in preferences with
 * its creation time and is regenerated once it is more than three calendar days old.
 */
package com.cytavel.swipecaptchaimpl.utils

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.cytavel.bundlelibrary.scope.ScopeHolder
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.preference.PreferenceHelper
import com.cytavel.swipecaptchaimpl.model.api.CheckGeetestCaptchaRequest
import com.cytavel.swipecaptchaimpl.model.api.GeetestCaptchaRequest
import com.cytavel.swipecaptchaimpl.model.api.SendCodeV3Request
import com.cytavel.swipecaptchaimpl.model.api.SlideCaptchaRequest
import com.cytavel.swipecaptchaimpl.model.entity.CheckGeetestCaptchaInfo
import com.cytavel.swipecaptchaimpl.model.entity.GeetestCaptchaInfo
import com.cytavel.swipecaptchaimpl.model.entity.SendCodeV3ResultInfo
import com.cytavel.swipecaptchaimpl.model.entity.SwipeCaptchaInfo
import com.cytavel.swipecaptchaimpl.net.SwipeCaptchaNetClient
import com.cytavel.swipecaptchaimpl.net.datasource.SwipeCaptchaService
import kotlinx.coroutines.launch
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

class SwipeCaptchaHelper {

    companion object {

        private const val TAG = "HelloSwipeCaptchaxxxx"

        /**
         * Stored sid; every write of this key in the companion also writes the _TIME key with the
         * epoch millis of that write.
         */
        private const val KEY_SP_RISK_CONTROL_SID = "key_sp_risk_control_sid"
        private const val KEY_SP_RISK_CONTROL_SID_TIME = "key_sp_risk_control_sid_time"
        private const val SP_RISK_CONTROL = "sp_risk_control" // 风控相关

        /**================================极验模式=================================*/
        @JvmStatic
        fun initGeetestCaptcha(
            mContext: FragmentActivity,
            coroutine: ScopeHolder,
            currentScene: String?,
            currentSid: String?,
            currentReqId: String?,
            onSuccess: (captchaId: String, riskType: String, challenge: String, ex: Int, isNotify: Boolean) -> Unit,
            onFailed: (code: Int, msg: String?, data: String?) -> Unit
        ) {
            // Callbacks run inside the caller's scope; cancelling that scope before the response
            // arrives means neither callback fires.
            coroutine.launch {
                val swipeCaptchaService = SwipeCaptchaNetClient.getService(SwipeCaptchaService::class.java)
                val geetestCaptchaRequest = GeetestCaptchaRequest()
                // With a scene, sid and reqId are explicitly cleared to null and only scene plus
                // capToken identify the request; without one, sid is the caller's value or else
                // the stored risk-control sid, and reqId is set only when given.
                if (currentScene != null) {
                    geetestCaptchaRequest.scene = currentScene
                    geetestCaptchaRequest.sid = null
                    geetestCaptchaRequest.reqId = null
                    // capToken is copied only when the session has one, otherwise the request
                    // keeps its own default.
                    val capToken = AccountManager.getInstance().session.capToken
                    capToken?.let { geetestCaptchaRequest.capToken = it }
                } else {

                    if (currentSid != null) {
                        geetestCaptchaRequest.sid = currentSid
                    } else {
                        // getRiskControlSid may create and persist a new sid as a side effect of
                        // this call.
                        geetestCaptchaRequest.sid = getRiskControlSid(mContext)
                    }
                    if (currentReqId != null) {
                        geetestCaptchaRequest.reqId = currentReqId
                    }

                    val capToken = AccountManager.getInstance().session.capToken
                    capToken?.let { geetestCaptchaRequest.capToken = it }
                }

                val response =
                    swipeCaptchaService.getGeetestSwipeCaptcha(geetestCaptchaRequest).awaitHiResponse()

                if (response.isSuccess) {
                    Log.d(TAG, "data.success" + response.data)

                    // A closing activity ends the coroutine with no callback at all, so the caller
                    // cannot tell this case from a request still in flight.
                    if (SwipeCaptchaUtils.checkActivityClose(mContext)) {
                        return@launch
                    }

                    val data: GeetestCaptchaInfo? = response.data
                    if (data == null) {
                        onFailed.invoke(102, "参数获取失败，请稍后再试", null)
                    } else {
                        // Both 1 and 0 count as success to the caller and differ only in the
                        // isNotify flag (false for 1, true for 0); any other value goes to
                        // onFailed with -9999 and an empty message. If these fields are nullable,
                        // toString turns a null into the text "null".
                        if (data.success == 1) {
                            onSuccess(
                                data.captchaId.toString(),
                                data.riskType.toString(),
                                data.challenge.toString(),
                                data.ex,
                                false
                            )
                        } else if (data.success == 0) {
                            onSuccess(
                                data.captchaId.toString(),
                                data.riskType.toString(),
                                data.challenge.toString(),
                                data.ex,
                                true
                            )
                            Log.d(TAG, "data.success" + data.success + " data" + data)
                        } else {
                            onFailed.invoke(-9999, "", null)
                        }
                    }
                } else {
                    Log.d(TAG, "data.success" + response)
                    // The server's code and msg are passed through; on every path of this method
                    // the third onFailed argument is null.
                    onFailed.invoke(response.code, response.msg, null)
                }
            }
        }

        // 校验
        @JvmStatic
        fun checkGeetestCaptcha(
            mContext: FragmentActivity,
            coroutine: ScopeHolder,
            currentRiskType: String?,
            currentScene: String?,
            currentReqId: String?,
            currentSid: String?,
            lot_Number: String?,
            captcha_Output: String?,
            pass_Token: String?,
            gen_Time: String?,
            currentChallenge: String?,
            onSuccess: (validateId: String) -> Unit,
            onFailed: (code: Int, msg: String?) -> Unit
        ) {
            coroutine.launch {
                // 传给后端校验滑块是否成功
                val swipeCaptchaService = SwipeCaptchaNetClient.getService(SwipeCaptchaService::class.java)
                // Mirrors the fetch request, but when a scene is given sid and reqId are simply
                // not assigned rather than cleared.
                val checkGeetestCaptchaRequest = CheckGeetestCaptchaRequest()
                if (currentScene != null) {
                    checkGeetestCaptchaRequest.scene = currentScene
                } else {
                    if (currentReqId != null) {
                        checkGeetestCaptchaRequest.reqId = currentReqId
                    }
                    if (currentSid != null) {
                        checkGeetestCaptchaRequest.sid = currentSid
                    } else {
                        checkGeetestCaptchaRequest.sid = getRiskControlSid(mContext)
                    }
                }
                // Each field from the client-side captcha result is copied only when non-null, so
                // missing values keep the request's defaults.
                if (currentRiskType != null) {
                    checkGeetestCaptchaRequest.riskType = currentRiskType
                }
                if (lot_Number != null) {
                    checkGeetestCaptchaRequest.lotNumber = lot_Number
                }
                if (captcha_Output != null) {
                    checkGeetestCaptchaRequest.captchaOutput = captcha_Output
                }
                if (pass_Token != null) {
                    checkGeetestCaptchaRequest.passToken = pass_Token
                }
                if (gen_Time != null) {
                    checkGeetestCaptchaRequest.genTime = gen_Time
                }
                if (currentChallenge != null) {
                    checkGeetestCaptchaRequest.challenge = currentChallenge
                }
                val capToken = AccountManager.getInstance().session.capToken
                capToken?.let { checkGeetestCaptchaRequest.capToken = it }

                // Every verify request carries the fixed systemCode "62".
                checkGeetestCaptchaRequest.systemCode = "62"

                val response =
                    swipeCaptchaService.checkGeetestSwipeCaptcha(checkGeetestCaptchaRequest).awaitHiResponse()
                if (response.isSuccess) {
                    if (SwipeCaptchaUtils.checkActivityClose(mContext)) {
                        return@launch
                    }
                    Log.d(TAG, "极验滑块不存在 data的值")
                    val data: CheckGeetestCaptchaInfo? = response.data
                    Log.d(TAG, "极验滑块不存在 data的值" + data)
                    if (data == null) {
                        onFailed.invoke(1031, "验证服务错误，请稍后再试")
                    } else {
                        // success 1 passes validateId (via toString) to onSuccess; 0 sends the
                        // server msg to onFailed with 1032; any other value reaches onFailed with
                        // 1032 only when msg contains the given text, and otherwise no callback
                        // runs.
                        if (data.success == 1) {
                            // 成功
                            onSuccess(data.validateId.toString())
                        } else if (data.success == 0) {
                            onFailed.invoke(1032, data.msg)
                        } else {
                            if (data.msg?.contains("核验失败") == true) {
                                onFailed.invoke(1032, data.msg)
                            }
                        }
                    }
                } else {
                    // On an unsuccessful response onFailed fires with 1031 only when no data came
                    // back, and no activity-closed check is made on this branch.
                    val data: CheckGeetestCaptchaInfo? = response.data
                    Log.d(TAG, "极验滑块不存在 data的值11" + data)
                    if (data == null) {
                        onFailed.invoke(1031, "验证服务错误，请稍后再试")
                    }

                }
            }
        }

        /**
         * Overload without a captchaId; it forwards null, so the request's captchaId is left
         * unset.
         */
        @JvmStatic
        fun getSwipeCaptcha(
            mContext: FragmentActivity,
            coroutine: ScopeHolder,
            phone: String?,
            fingerPrintHash: String?,
            onSuccess: (Bitmap, Bitmap, Int) -> Unit,
            onFailed: (Int, String?) -> Unit
        ) {
            getSwipeCaptcha(mContext, coroutine, phone, fingerPrintHash, null, onSuccess, onFailed)
        }

        @JvmStatic
        fun getSwipeCaptcha(
            mContext: FragmentActivity,
            coroutine: ScopeHolder,
            phone: String?,
            fingerPrintHash: String?,
            captchaId: String?,
            onSuccess: (Bitmap, Bitmap, Int) -> Unit,
            onFailed: (Int, String?) -> Unit
        ) {
            coroutine.launch {
                // 滑块实例
                val swipeCaptchaService = SwipeCaptchaNetClient.getService(SwipeCaptchaService::class.java)
                // Phone, device hash and captchaId are each set only when non-null.
                val slideCaptchaRequest = SlideCaptchaRequest()
                if (phone != null) {
                    slideCaptchaRequest.userMobile = phone
                }
                if (fingerPrintHash != null) {
                    slideCaptchaRequest.deviceHash = fingerPrintHash
                }
                if (captchaId != null) {
                    slideCaptchaRequest.captchaId = captchaId
                }
                val response =
                    swipeCaptchaService.getSwipeCaptcha(slideCaptchaRequest).awaitHiResponse()
                if (response.isSuccess) {
                    if (SwipeCaptchaUtils.checkActivityClose(mContext)) {
                        return@launch
                    }
                    // A successful response with null data reaches onFailed like one without images.
                    val data: SwipeCaptchaInfo? = response.data
                    val bg = data?.bg
                    val slice = data?.slice
                    // bg and slice are read into locals so the null checks cover them; the message
                    // falls back to fixed text when the server msg is null or empty.
                    if (data == null || bg == null || slice == null) {
                        onFailed.invoke(
                            -9999,
                            if (response.msg.isNullOrEmpty()) "获取滑动验证码图片失败" else response.msg
                        )
                    } else {
                        // Both images are fetched through SwipeCaptchaUtils in turn, background
                        // first, and both must be non-null before any state changes.
                        val bitmapBg = SwipeCaptchaUtils.getBitmap(bg, coroutine)
                        val bitmapSlice = SwipeCaptchaUtils.getBitmap(slice, coroutine)
                        // If either image cannot be decoded, it fails like a missing image.
                        // lastSuccessChallenge is then left unchanged.
                        if (bitmapBg == null || bitmapSlice == null) {
                            onFailed.invoke(-9999, "获取滑动验证码图片失败")
                            return@launch
                        }

                        // 记录 challenge，供校验滑块时使用
                        lastSuccessChallenge = data.challenge
                        // The slice's vertical position goes out as the third argument, next to
                        // the two images.
                        onSuccess.invoke(bitmapBg, bitmapSlice, data.offsetY)
                    }

                } else {
                    // The fallback message embeds the code; for example, code 500 with an empty
                    // msg yields the fixed text ending in ":code=500".
                    onFailed.invoke(
                        response.code,
                        if (response.msg.isNullOrEmpty()) "获取滑动验证码图片失败:code=${response.code}" else response.msg
                    )
                }
            }
        }

        /**
         * Overload without a clientId; it forwards null, so clientId stays unset in the request.
         */
        @JvmStatic
        fun checkSwipeCaptcha(
            mContext: FragmentActivity,
            coroutine: ScopeHolder,
            phone: String?,
            fingerPrintHash: String?,
            xOffset: Int,
            onSuccess: (String?) -> Unit,
            onFailed: (Int, String?, String?) -> Unit
        ) {
            checkSwipeCaptcha(
                mContext,
                coroutine,
                phone,
                fingerPrintHash,
                null,
                xOffset,
                onSuccess,
                onFailed
            )
        }

        /**
         * The context is nullable here; a null context makes getRiskControlSid return null, so the
         * request goes out with a null sid.
         */
        @JvmStatic
        fun checkSwipeCaptcha(
            mContext: FragmentActivity?,
            coroutine: ScopeHolder,
            inputPhone: String?,
            fingerPrintHash: String?,
            clientId: String?,
            xOffset: Int,
            onSuccess: (String?) -> Unit,
            onFailed: (Int, String?, String?) -> Unit
        ) {
            coroutine.launch {
                val rcclient = SwipeCaptchaNetClient.getService(SwipeCaptchaService::class.java)
                val sendCodeV3Request = SendCodeV3Request()
                if (inputPhone != null) {
                    sendCodeV3Request.userMobile = inputPhone
                }
                // The offset travels as its decimal text; for example, xOffset 137 becomes "137".
                sendCodeV3Request.track = xOffset.toString()
                if (fingerPrintHash != null) {
                    sendCodeV3Request.deviceHash = fingerPrintHash
                }
                if (clientId != null) {
                    sendCodeV3Request.clientId = clientId
                }
                // Reads the challenge from the last successful image fetch; nothing here resets
                // it, so repeated checks resend the same value until the next fetch replaces it.
                if (lastSuccessChallenge != null) {
                    sendCodeV3Request.challenge = lastSuccessChallenge
                }
                // Unlike the Geetest methods, this one takes no sid from the caller and always
                // uses the stored one.
                sendCodeV3Request.sid = getRiskControlSid(mContext)

                val response =
                    rcclient.sendCodeV3(sendCodeV3Request).awaitHiResponse()
                if (response.isSuccess) {
                    val data: SendCodeV3ResultInfo? = response.data
                    // data?.success == 1 is false when data is null, so a successful response
                    // without a body goes to the failure branch.
                    val success: Boolean = data?.success == 1
                    if (success) {
                        onSuccess.invoke(data?.validateId)
                    } else {
                        // A rejected track is reported with the fixed code 2003 and the server
                        // msg, plus any validateId the body carried.
                        onFailed.invoke(
                            2003,
                            response.msg,
                            data?.validateId
                        )
                    }
                } else {
                    val data: SendCodeV3ResultInfo? = response.data
                    // This method has no activity-closed check, so its callbacks fire for every
                    // completed response.
                    onFailed.invoke(response.code, response.msg, data?.validateId)
                }
            }
        }

        /**
         * The only state shared between calls; getSwipeCaptcha is the sole writer and
         * checkSwipeCaptcha the reader.
         */
        internal var lastSuccessChallenge: String? = null

        // 获取风控 sid，超过三天重新生成
        fun getRiskControlSid(context: Context?): String? {
            var riskControlSid: String? = null
            // Without a context there is no preference file to read, so the caller gets null and
            // the request goes out without a sid.
            if (context == null) {
                return null
            }
            val helper = PreferenceHelper.getInstance(
                context,
                SP_RISK_CONTROL
            )
            // A null from getString counts as "no sid yet" and leads to the else branch, which
            // creates one.
            riskControlSid = helper.getString(KEY_SP_RISK_CONTROL_SID)
            val currentTime = System.currentTimeMillis()
            // dateCompare gives the signed day difference from today. For example, a sid stored
            // five days ago gives -5, and 5 > 3 renews it; one stored exactly three days ago is
            // kept. A missing time key defaults to 0, which is a very large day count, so the sid
            // is renewed.
            if (riskControlSid != null) {
                // 时间大于三天，重新生成
                if (Math.abs(
                        dateCompare(
                            helper.getLong(
                                KEY_SP_RISK_CONTROL_SID_TIME,
                                0
                            )
                        )
                    ) > 3
                ) {
                    // A random UUID without its four hyphens leaves 32 hex characters.
                    riskControlSid = java.util.UUID.randomUUID().toString()
                    riskControlSid = riskControlSid.replace("-".toRegex(), "")
                    helper.putString(KEY_SP_RISK_CONTROL_SID, riskControlSid)
                    // Writing the time together with the sid restarts the three-day window.
                    helper.putLong(KEY_SP_RISK_CONTROL_SID_TIME, currentTime)
                }
            } else {
                // 本地没有 sid，生成新的
                riskControlSid = java.util.UUID.randomUUID().toString()
                riskControlSid = riskControlSid.replace("-".toRegex(), "")
                helper.putString(KEY_SP_RISK_CONTROL_SID, riskControlSid)
                helper.putLong(KEY_SP_RISK_CONTROL_SID_TIME, currentTime)
            }
            return riskControlSid
        }

        // 强制重新生成风控 sid
        fun forceUpdateRiskControlSid(context: Context?) {
            // A null context makes this a no-op, so the old sid stays in place.
            if (context == null) {
                return
            }
            val helper = PreferenceHelper.getInstance(
                context,
                SP_RISK_CONTROL
            )
            // The sid is regenerated regardless of its age, and later getRiskControlSid calls
            // return this value until it is more than three days old.
            var riskControlSid = java.util.UUID.randomUUID().toString()
            riskControlSid = riskControlSid.replace("-".toRegex(), "")
            helper.putString(KEY_SP_RISK_CONTROL_SID, riskControlSid)
            helper.putLong(KEY_SP_RISK_CONTROL_SID_TIME, System.currentTimeMillis())
        }

        /**
         * Formatting each instant as yyyy-MM-dd and parsing it back truncates both to local
         * midnight, so the result counts calendar days rather than 24-hour spans. For example, a
         * time from yesterday at 23:00 compared at 01:00 today gives -1. A ParseException returns
         * 0, which the caller treats as fresh.
         */
        private fun dateCompare(time: Long): Int {
            try {
                val sdf = SimpleDateFormat()
                val givenDate = Date(time)
                sdf.applyPattern("yyyy-MM-dd")
                val givenDay = sdf.parse(sdf.format(givenDate))
                val today = sdf.parse(sdf.format(Date()))
                // Both Dates sit at midnight, so dividing their millisecond difference by
                // 86,400,000 (which fits in an Int) gives whole days, negative for past dates.
                val between = (givenDay.time - today.time) / (1000 * 3600 * 24)
                return between.toInt()
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            return 0
        }
    }
}
