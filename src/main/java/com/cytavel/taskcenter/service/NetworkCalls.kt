/*
 * Suspend helpers that await a Retrofit Call or a Deferred HiResponse through the networking
 * library's callback-based awaiters, passing on an optional ApiFailureListener.
 */
package com.cytavel.taskcenter.service

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponseWithCallback
import com.cytavel.networking.http.core.callWithCallback
import com.cytavel.networking.http.core.callback.ApiFailureListener
import kotlinx.coroutines.Deferred
import retrofit2.Call

/**
 * Returns the body type T itself, while awaitDeferred returns the whole HiResponse wrapper.
 */
internal suspend fun <T> Call<T>.awaitCall(listener: ApiFailureListener? = null, tag: String?): T {
    val start = System.currentTimeMillis()
    return awaitHiResponseWithCallback(listener)
}


internal suspend fun <T : Any> Deferred<out HiResponse<T>>.awaitDeferred(listener: ApiFailureListener? = null, tag: String): HiResponse<T> {
    val start = System.currentTimeMillis()
    return callWithCallback(listener)
}
