/*
 * Suspend wrappers that hand a Retrofit Call, or a Deferred of HiResponse, to the networking
 * library's callback-based await helpers. Both pass the optional ApiFailureListener through
 * unchanged.
 */
package com.cytavel.rewardad.service

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.listener.ApiFailureListener
import com.cytavel.networking.http.core.awaitHiResponseWithCallback
import com.cytavel.networking.http.core.callWithCallback
import kotlinx.coroutines.Deferred
import retrofit2.Call

// label is part of the signature only and is not read here
suspend fun <T> awaitCall(
  call: Call<T>, interceptor: ApiFailureListener? = null, label: String
): T {
  return call.awaitHiResponseWithCallback(interceptor)
}

suspend fun <T> awaitDeferred(
  deferred: Deferred<out HiResponse<T>>, interceptor: ApiFailureListener? = null, label: String
): HiResponse<T> {
  // The Deferred is widened to HiResponse<Any> to reach callWithCallback, and the result is cast
  // back. Because generics are erased, neither cast is checked at run time.
  return (deferred as Deferred<HiResponse<Any>>).callWithCallback(interceptor) as HiResponse<T>
}
