/*
 * Runs the slide captcha and SMS code requests against UserLoginApi inside coroutines launched on
 * the given ScopeHolder, and reports each outcome through onSuccess or onFailed callbacks instead
 * of return values. fetchSlideCaptcha turns two Base64 images into bitmaps and passes them on with
 * the piece's y position. sendCodeWithCaptcha then sends the slid x offset as the captcha value.
 * sendSmsCode asks for a code without a captcha and classifies the reply by captchaType and ok.
 */
package com.cytavel.userbundle.business.login.swipecaptcha

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Base64
import com.bumptech.glide.Glide
import com.hello.rover.R
import com.cytavel.bundlelibrary.scope.ScopeHolder
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.business.login.api.UserLoginApi
import com.cytavel.userbundle.business.login.model.api.SendCodeV3Request
import com.cytavel.userbundle.business.login.model.api.SlideCaptchaRequest
import com.cytavel.userbundle.gateway.ServiceFactory2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 处理滑动验证码逻辑
 */
class SwipeCaptchaPresenter(val mContext: Context, var coroutine: ScopeHolder) {

    companion object {
        const val ERROR_UNKNOWN = -9999
        const val CODE_SUCCESS = 0
        const val CAPTCHA_STATUS_116 = 116
        const val CAPTCHA_STATUS_105 = 105
        const val CAPTCHA_STATUS_107 = 107
        const val CODE_EMPTY_RESULT = 0
        const val CODE_FAILURE = 1
        const val CODE_6008 = 6008
    }

    /**
     * 获取滑动验证码
     * @param phone 手机号
     * @param onSuccess 成功回调
     * @param onFailed 失败回调
     * */
    fun fetchSlideCaptcha(phone: String, onSuccess: (Bitmap, Bitmap, yPosition: Int) -> Unit, onFailed: (errorCode: Int, msg: String) -> Unit) {
        coroutine.launch {
            val userLoginApi = ServiceFactory2.create(UserLoginApi::class.java)
            val slideCaptchaRequest = SlideCaptchaRequest()
            slideCaptchaRequest.mobile = phone
            slideCaptchaRequest.source = 0
            val slideCaptchaResponse = userLoginApi.requestSlideCaptcha(slideCaptchaRequest).awaitHiResponse()
            if (slideCaptchaResponse.isSuccess) {
                val swipeCaptchaInfo = slideCaptchaResponse.data
                // Both images are decoded before either is checked. A null or bad string for
                // either gives ERROR_UNKNOWN with an empty message.
                val bigImageByteArray = decodeBase64(swipeCaptchaInfo.bigImage)
                val smallImageByteArray = decodeBase64(swipeCaptchaInfo.smallImage)

                if (bigImageByteArray != null && smallImageByteArray != null) {
                    // Glide's submit().get() blocks, and Glide rejects it on the main thread, so
                    // each bitmap loads on the IO dispatcher one after the other.
                    val bigImageBitmap = withContext(Dispatchers.IO) {
                        loadBitmap(bigImageByteArray, mContext)
                    }
                    val smallImageBitmap = withContext(Dispatchers.IO) {
                        loadBitmap(smallImageByteArray, mContext)
                    }

                    if (bigImageBitmap != null && smallImageBitmap != null) {
                        onSuccess.invoke(bigImageBitmap, smallImageBitmap, swipeCaptchaInfo.locationY)
                    } else {
                        onFailed.invoke(ERROR_UNKNOWN, "")
                    }
                } else {
                    onFailed.invoke(ERROR_UNKNOWN, "")
                }
            } else {
                // The server's code and message are passed on unchanged when the request is not a
                // success.
                onFailed.invoke(slideCaptchaResponse.code, slideCaptchaResponse.msg)
            }
        }
    }

    fun sendCodeWithCaptcha(inputPhone: String, xOffset: Int, onSuccess: () -> Unit, onFailed: (errorCode: Int, msg: String) -> Unit) {
        coroutine.launch {
            val userLoginApi = ServiceFactory2.create(UserLoginApi::class.java)
            val sendCodeV3Request = SendCodeV3Request()
            sendCodeV3Request.mobile = inputPhone
            // The offset goes as its decimal text, for example 137 becomes "137".
            sendCodeV3Request.captcha = xOffset.toString()
            sendCodeV3Request.source = 0
            val sendCodeV3ResultInfoHiResponse = userLoginApi.requestSendCodeV3(sendCodeV3Request).awaitHiResponse()
            // Success needs both a successful response and data.ok. A successful response with ok
            // false still reaches onFailed, with the response's own code and msg.
            if (sendCodeV3ResultInfoHiResponse.isSuccess && sendCodeV3ResultInfoHiResponse.data.ok) {
                onSuccess.invoke()
            } else {
                onFailed.invoke(sendCodeV3ResultInfoHiResponse.code, sendCodeV3ResultInfoHiResponse.msg)
            }
        }
    }

    /**
     * 发送短信验证码
     *
     * @param phone 手机号
     */
    fun sendSmsCode(phone: String, onSuccess: () -> Unit, onFailed: (errorCode: Int, msg: String) -> Unit) {
        coroutine.launch {
            val userLoginApi = ServiceFactory2.create(UserLoginApi::class.java)
            val sendCodeV3Request = SendCodeV3Request()
            sendCodeV3Request.mobile = phone
            sendCodeV3Request.source = 0
            val sendCodeV3ResultInfoHiResponse = userLoginApi.requestSendCodeV3(sendCodeV3Request).awaitHiResponse()
            if (sendCodeV3ResultInfoHiResponse.isSuccess) {
                // captchaType 1 counts as success. Otherwise ok true gives CODE_EMPTY_RESULT and
                // ok false gives ERROR_UNKNOWN, both with an empty message.
                if (sendCodeV3ResultInfoHiResponse.data.captchaType == 1) {
                    onSuccess.invoke()
                } else if (sendCodeV3ResultInfoHiResponse.data.ok) {
                    onFailed.invoke(CODE_EMPTY_RESULT, "")
                } else {
                    onFailed.invoke(ERROR_UNKNOWN, "")
                }
            } else if (sendCodeV3ResultInfoHiResponse.code == -10001) {
                // For this code the server message is replaced by the local request-error string.
                onFailed.invoke(-10001, mContext.getString(R.string.user_mine_request_error))
            } else {
                onFailed.invoke(sendCodeV3ResultInfoHiResponse.code, sendCodeV3ResultInfoHiResponse.msg)
            }
        }
    }

    private fun loadBitmap(decodedImage: ByteArray, mContext: Context): Bitmap? {
        return try {
            val requestBuilder = Glide.with(mContext).asBitmap().load(decodedImage)
            // Any exception from Glide, such as undecodable bytes, becomes null. The caller then
            // reports ERROR_UNKNOWN.
            requestBuilder.submit().get()
        } catch (e: Exception) {
            null
        }
    }

    //解码Base64图片
    private fun decodeBase64(encodedImage: String?): ByteArray? {
        // Null or empty input returns null without trying to decode.
        if (TextUtils.isEmpty(encodedImage)) return null
        return try {
            // Removes a PNG data-URI prefix if present, so both bare Base64 and data-URI strings
            // decode. Invalid Base64 throws, and the catch below returns null.
            Base64.decode(encodedImage?.replace("data:image/png;base64,", ""), Base64.DEFAULT)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
