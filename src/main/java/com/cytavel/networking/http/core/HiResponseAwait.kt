/*
 * Turns a Retrofit Call into a suspending call that yields the decoded body, then sends HiResponse
 * results to listener callbacks on the main dispatcher. Every public entry point forwards to one
 * private function with fixed flags: forced decides whether failures are rethrown, and
 * needNoCallback, noToast and unThrow each turn off one callback path. The call is enqueued inside
 * suspendCancellableCoroutine, so cancelling the coroutine also cancels the HTTP call. Any failure
 * other than cancellation becomes a synthetic HiResponse with a negative code and an exception
 * flag, is reported through onApiFailed, and is returned unless forced is set.
 */
package com.cytavel.networking.http.core

import com.cytavel.networking.http.core.listener.ApiFailureListener
import com.cytavel.networking.http.core.listener.ApiFailedListener
import com.cytavel.networking.http.core.callback.OnApiSuccessCallback
import com.cytavel.networking.http.core.listener.LoginInvalidListener
import com.cytavel.networking.http.exception.DataErrorException
import com.cytavel.networking.http.exception.HttpErrorCodeException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Invocation
import retrofit2.Response
import retrofit2.Retrofit
import java.io.IOException
import java.util.concurrent.CancellationException

/**
 * 创建接口实例
 */
inline fun <reified T> Retrofit.requireBody(): T = create(T::class.java)

/**
 * 简单处理协程，返回HiResponse
 */
suspend fun <T> Call<T>.awaitHiResponse(): T = awaitHiResponseInner(false, null, false, false, false, false)

/**
 * 简单处理协程，返回HiResponse
 *
 * @param callback 接口回调
 */
suspend fun <T> Call<T>.awaitHiResponseWithCallback(callback: ApiFailureListener? = null): T =
        awaitHiResponseInner(false, callback, false, false, false, false)

/**
 * 简单处理协程，返回HiResponse
 *
 * @param callback 接口回调
 * @param checkLogin 未使用
 * @param needNoCallback 为true表示成功时不回调
 * @param noToast 为true表示登录失效时不回调
 * @param unThrow 为true表示业务失败或异常时不回调
 */
suspend fun <T> Call<T>.awaitHiResponseWithFlags(
    callback: ApiFailureListener? = null,
    checkLogin: Boolean = false,
    needNoCallback: Boolean = false,
    noToast: Boolean = false,
    unThrow: Boolean = false
): T = awaitHiResponseInner(false, callback, checkLogin, needNoCallback, noToast, unThrow)

/**
 * 简单处理协程，返回HiResponse
 *
 * @param callback 接口回调
 * @param checkLogin 未使用
 * @param needNoCallback 为true表示成功时不回调
 * @param noToast 为true表示登录失效时不回调
 * @param unThrow 为true表示业务失败或异常时不回调
 */
@Deprecated("因为kotlin重写的bug，不能设置默认参数值，会导致方法名冲突，会找不到方法，换个名字awaitHiResponseWithCallbackOption")
@Throws(Exception::class)
suspend fun <T> Call<T>.awaitHiResponseWithCallbackOption(
        callback: ApiFailureListener? = null,
        checkLogin: Boolean,
        needNoCallback: Boolean,
        noToast: Boolean,
        unThrow: Boolean): T =
        awaitHiResponseInner(false, callback, checkLogin, needNoCallback, noToast, unThrow)

/**
 * 简单处理协程，返回HiResponse，出现异常时直接抛出
 *
 * @param callback 接口回调
 * @param checkLogin 未使用
 * @param needNoCallback 为true表示成功时不回调
 * @param noToast 为true表示登录失效时不回调
 * @param unThrow 为true表示业务失败或异常时不回调
 */
@Deprecated("应该没人用了。异常直接走onApiFailed")
@Throws(CancellationException::class, Exception::class)
suspend fun <T> Call<T>.awaitHiResponseForced(
        callback: ApiFailureListener? = null,
        checkLogin: Boolean,
        needNoCallback: Boolean,
        noToast: Boolean,
        unThrow: Boolean): T =
        awaitHiResponseInner(true, callback, checkLogin, needNoCallback, noToast, unThrow)

// 内部实现，forced为true时异常直接抛出，否则返回异常数据
@Throws(CancellationException::class, Exception::class)
private suspend fun <T> Call<T>.awaitHiResponseInner(forced: Boolean,
                                                     callback: ApiFailureListener?,
                                                     checkLogin: Boolean,
                                                     needNoCallback: Boolean,
                                                     noToast: Boolean,
                                                     unThrow: Boolean): T {
    return try {
        // Bridges Retrofit's asynchronous enqueue callback into a suspension: the coroutine
        // resumes with the body or with the failure that the catch blocks below classify.
        val result: T = suspendCancellableCoroutine { continuation ->
            continuation.invokeOnCancellation {
                // Cancelling the coroutine cancels the underlying Call; runCatching keeps any
                // error from cancel() out of the cancellation handler.
                kotlin.runCatching {
                    cancel()
                }
            }
            enqueue(object : Callback<T> {
                override fun onResponse(call: Call<T>, response: Response<T>) {
                    // A successful status with a null body is turned into an IOException; non-2xx
                    // statuses become HttpException. Both reach the catch below and get code
                    // -10001.
                    if (response.isSuccessful) {
                        val body = response.body()
                        // Response body 是否可空
                        if (null == body) {
                            // Reads the Invocation tag that Retrofit attaches to the request, so
                            // the message names the interface class and method that returned null.
                            val tag = call.request().tag(Invocation::class.java)!!
                            val method = tag.method()
                            val e = IOException("Response from %s.%s was null but response body type was declared as non-null".format(
                                method.declaringClass.name,
                                method.name))
                            // 未取消再执行
                            if (!call.isCanceled) {
                                // Resuming is skipped once the call is canceled, because
                                // cancellation has already ended this coroutine.
                                continuation.resumeWithException(e)
                            }
                        } else {
                            if (!call.isCanceled) {
                                continuation.resume(body)
                            }
                        }
                        // 请求成功
                    } else {
                        // 未取消再执行
                        if (!call.isCanceled) {
                            continuation.resumeWithException(HttpException(response))
                        }
                    }
                }

                // Transport failures such as timeouts arrive here as IOException, and end up as
                // code -10001 in the catch below.
                override fun onFailure(call: Call<T>, t: Throwable) {
                    // 未取消再执行
                    if (!call.isCanceled) {
                        continuation.resumeWithException(t)
                    }
                }
            })
        }

        // Only HiResponse results go through callback routing; any other T is returned as decoded.
        if (result is HiResponse<*>) {
            // Success fires onApiSuccess only when the callback also implements
            // OnApiSuccessCallback; other listener types get nothing. In every branch the early
            // returns only skip a callback, so the same result is returned either way.
            if (result.isSuccess) {
                // 成功回调
                if (!needNoCallback && null != callback) {
                    withContext(Dispatchers.Main) {
                        if (callback is OnApiSuccessCallback) {
                            callback.onApiSuccess(
                                result.data)
                        }
                    }
                } else {
                    // 直接返回
                    return result
                }
            } else if (result.isTokenError) {
                // 处理登录失效的情况
                if (noToast) {
                    // 直接返回
                    return result
                }
                // A token error with noToast false goes to notLoginOrTokenInvalid, and only when
                // the callback implements LoginInvalidListener.
                withContext(Dispatchers.Main) {
                    if (callback is LoginInvalidListener) {
                        callback.notLoginOrTokenInvalid()
                    }
                }
            } else {
                // 其他服务器端错误
                if (!unThrow) {
                    // Any other business failure passes the server's own code and msg to
                    // onApiFailed, unless unThrow is set.
                    withContext(Dispatchers.Main) {
                        if (callback is ApiFailedListener) {
                            callback.onApiFailed(result.code,
                                result.msg)
                        }
                    }
                } else {
                    // 直接返回
                    return result
                }
            }
        }
        // The result comes back after any callback has finished on the main dispatcher.
        result

    } catch (ex: CancellationException) {
        // Cancellation is rethrown before the generic Exception catch, which would otherwise turn
        // it into an error response and hide the cancellation from the caller.
        ex.printStackTrace()
        // 直接抛给上层去处理
        throw ex
    } catch (ex: Exception) {
        ex.printStackTrace()
        @Suppress("UnnecessaryVariable")
        val exception = ex
        val result = HiResponse<Any>()
        // Maps the exception to a code. DataErrorException is checked first, so it keeps -10002
        // even if it also matches a later type. For example, a SocketTimeoutException is an
        // IOException and gets -10001, and anything unlisted gets -999999.
        when (exception) {
            is DataErrorException -> {
                // 数据错误
                result.code = -10002
            }
            is HttpException, is IOException, is HttpErrorCodeException -> {
                // 网络错误
                result.code = -10001
            }
            else -> {
                // 一些未知错误
                result.code = -999999
            }
        }
        result.setMsg("")
        // Marks the response as synthetic. The canceled flag comes from this Call's own state, not
        // the coroutine's.
        result.setException(true)
        result.setCanceled(isCanceled)
        // The failure callback runs on Dispatchers.Main unless unThrow is set; the synthetic result is
        // returned either way.
        if (!unThrow) {
            // Listeners see a failure here just as they do for a server-side error, with the code
            // chosen above.
            withContext(Dispatchers.Main) {
                if (callback is ApiFailedListener) {
                    callback.onApiFailed(result.code,
                        result.msg)
                }
            }
        }
        // With forced false, the synthetic HiResponse<Any> is returned through an erased cast
        // whatever T was declared. With forced true, the original exception is rethrown after the
        // callback has already run.
        if (!forced) {
            @Suppress("UNCHECKED_CAST")
            result as T
        } else {
            throw exception
        }
    }

}

/** [awaitHiResponse] with the call passed in, the form some callers use. */
@JvmName("awaitHiResponseOf")
suspend fun <T> awaitHiResponse(call: Call<T>): T = call.awaitHiResponse()

/** [awaitHiResponseWithCallback] with the call passed in. */
@JvmName("awaitHiResponseWithCallbackOf")
suspend fun <T> awaitHiResponseWithCallback(call: Call<T>, callback: ApiFailureListener? = null): T =
        call.awaitHiResponseWithCallback(callback)
