package com.cytavel.networking.http.core

import com.cytavel.networking.http.core.callback.OnApiSuccessCallback
import com.cytavel.networking.http.core.listener.ApiFailedListener
import com.cytavel.networking.http.core.listener.ApiFailureListener
import com.cytavel.networking.http.core.listener.LoginInvalidListener
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The Deferred form of [awaitHiResponseWithCallback]: waits for the response, then hands it to the
 * callback on the main thread as the Call form does (data to an OnApiSuccessCallback, a token error
 * to a LoginInvalidListener, other failures to an ApiFailedListener) and returns it.
 */
suspend fun <T> Deferred<HiResponse<T>>.awaitHiResponseWithCallback(callback: ApiFailureListener? = null): HiResponse<T> {
    val result = await()
    if (callback != null) {
        withContext(Dispatchers.Main) {
            when {
                result.isSuccess -> (callback as? OnApiSuccessCallback)?.onApiSuccess(result.data)
                result.isTokenError -> (callback as? LoginInvalidListener)?.notLoginOrTokenInvalid()
                else -> (callback as? ApiFailedListener)?.onApiFailed(result.code, result.msg)
            }
        }
    }
    return result
}
