/*
 * Fetches a slide captcha from the login API and delivers it as two decoded bitmaps plus a
 * vertical position. loadSlideCaptcha launches in the given scope, awaits the response and decodes
 * both Base64 images to bytes. It then decodes both byte arrays to bitmaps in parallel on the IO
 * dispatcher. At most one callback fires per call, and none fires once the activity is destroyed
 * or finishing.
 */
package com.cytavel.userbundle.business.deleteaccount.utils

import android.graphics.Bitmap
import androidx.fragment.app.FragmentActivity
import com.cytavel.bundlelibrary.scope.ScopeHolder
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.business.login.api.UserLoginApi
import com.cytavel.userbundle.business.login.model.api.SlideCaptchaRequest
import com.cytavel.userbundle.gateway.ServiceFactory2
import kotlinx.coroutines.launch
import kotlin.jvm.JvmStatic

class SlideCaptchaLoader {

    companion object{

        @JvmStatic
        fun loadSlideCaptcha(
            mContext: FragmentActivity,
            coroutine: ScopeHolder,
            phone: String?,
            source: Int,
            onSuccess: (Bitmap, Bitmap, Int?) -> Unit,
            onFailed: (Int, String?) -> Unit
        ) {
            coroutine.launch {
                val action: UserLoginApi = ServiceFactory2.create(UserLoginApi::class.java)
                val request = SlideCaptchaRequest()
                phone?.let {
                    request.mobile = it
                }
                request.source = source
                val response = action.requestSlideCaptcha(request)
                val result = response.awaitHiResponse()
                // Server failures pass the server's own code and message straight to onFailed.
                if (!result.isSuccess) {
                    onFailed.invoke(result.code, result.msg)
                    return@launch
                }
                // The check returns true for a destroyed or finishing activity, so the load stops
                // here without calling either callback.
                if (CaptchaImageUtils.isActivityAlive(mContext)) {
                    return@launch
                }

                result.data.let{ slideCaptchaInfo ->
                    // 将 Base64 数据转换为 ByteArray
                    val imageByteArray = CaptchaImageUtils.decodeBase64(slideCaptchaInfo.bigImage)
                    val imageByteArray2 = CaptchaImageUtils.decodeBase64(slideCaptchaInfo.smallImage)

                    // If either image fails to decode, onFailed gets -9999 with an empty message.
                    // The bitmap step below uses the same pair.
                    if (imageByteArray == null || imageByteArray2 == null){
                        onFailed.invoke(-9999, "")
                        return@launch
                    }

                    // 使用 Glide 加载图片，在 IO 线程里进行
                    val bitmapDeferred  = CaptchaImageUtils.decodeImageAsync(mContext, coroutine, imageByteArray)
                    val bitmap2Deferred  = CaptchaImageUtils.decodeImageAsync(mContext,coroutine, imageByteArray2)
                    val bitmap  = bitmapDeferred.await()
                    val bitmap2  = bitmap2Deferred.await()

                    if (bitmap == null || bitmap2 == null){
                        onFailed.invoke(-9999, "")
                        return@launch
                    }
                    // The arguments go in order: big image, small image, then locationY, which may
                    // be null.
                    onSuccess.invoke(bitmap, bitmap2, slideCaptchaInfo.locationY)
                }
            }
        }
    }
}
