package com.cytavel.magiccube.v2.net

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.listener.ApiFailureListener
import com.cytavel.networking.http.core.awaitHiResponseWithCallback
import kotlinx.coroutines.Deferred
import retrofit2.Call

/**
 * MagicCube 协程扩展函数
 */

/**
 * 执行 Retrofit Call<T>（挂起直到完成）
 *
 * @receiver Retrofit Call
 * @param failureListener 统一错误处理监听器
 * @return 响应结果
 */
suspend fun <T> Call<T>.awaitCall(
    failureListener: ApiFailureListener? = null,
    logTag: String
): T {
    // startTime and logTag are not read here; the result is passed through unchanged.
    val startTime = System.currentTimeMillis()
    return this.awaitHiResponseWithCallback(
        callback = failureListener
    ).also {
        if (it is HiResponse<*>) {
        }
    }

}

/**
 * 解包 Deferred<HiResponse<T>>
 *
 * @receiver 接口返回的 Deferred 对象
 * @param failureListener 统一错误处理监听器
 * @return 响应数据
 */
suspend fun <T> Deferred<HiResponse<T>>.awaitDeferred(
    failureListener: ApiFailureListener? = null,
    logTag: String
): HiResponse<T> {
    val startTime = System.currentTimeMillis()
    // Suspends until the call completes; failureListener, when given, receives failures through
    // awaitHiResponseWithCallback.
    return this.awaitHiResponseWithCallback(
        callback = failureListener
    )
}
