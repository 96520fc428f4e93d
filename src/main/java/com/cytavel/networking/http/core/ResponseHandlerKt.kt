/*
 * Suspending extensions that await a Deferred HiResponse, tell an optional listener about token
 * and API failures, and turn any exception other than cancellation into a HiResponse marked as an
 * exception instead of throwing it. callSuspend and callWithCallback are shorthands for
 * callWithOptions with every flag false.
 */
package com.cytavel.networking.http.core

import com.cytavel.networking.http.core.listener.ApiFailedListener
import com.cytavel.networking.http.core.listener.ApiFailureListener
import com.cytavel.networking.http.core.listener.LoginInvalidListener
import com.cytavel.networking.http.exception.DataErrorException
import com.cytavel.networking.http.exception.HttpErrorCodeException
import java.io.IOException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

suspend fun <T:Any> Deferred<HiResponse<T>>.callSuspend(  ): HiResponse<T> {
    return callWithOptions( null, false, false, false, false)
}

suspend fun <T:Any> Deferred<HiResponse<T>>.callWithCallback(callback: ApiFailureListener? = null): HiResponse<T> {
    return callWithOptions(callback, false, false, false, false)
}

/**
 * The awaited response is returned unchanged whether it succeeded or failed; the listener is only
 * told about the failure.
 */
suspend fun <T:Any> Deferred<HiResponse<T>>.callWithOptions(
    callback: ApiFailureListener? = null,isPage:Boolean,ignoreRegistering:Boolean,subThread:Boolean,ignoreDataError:Boolean ): HiResponse<T> {
    try {
        val result =  await()
        // The token check runs first, so a response that is both a token error and an API failure
        // reaches only notLoginOrTokenInvalid.
        if (result.isTokenError()) {
            // Listener callbacks are switched onto the Dispatchers.Main context before they are invoked.
            withContext(Dispatchers.Main){
                // A null callback, or one that does not implement the matching listener interface,
                // is skipped without any notice.
                if (callback is LoginInvalidListener) {
                    callback.notLoginOrTokenInvalid()
                }
            }

        }else if (result.isApiFailed()) {
            withContext(Dispatchers.Main){
                if (callback is ApiFailedListener) {
                    callback.onApiFailed(result.code,result.msg)
                }
            }

        }



        return result
    } catch (e: Exception) {
        // Rethrowing keeps coroutine cancellation working: the caller is cancelled instead of
        // being handed an error response.
        if (e is CancellationException) throw e
        e.printStackTrace()

        // Failures are returned as a response instead of thrown: -10002 for data errors, -10001
        // for HTTP/IO errors, -999999 for anything else except cancellation, which is rethrown,
        // always with exception = true and an empty msg.
        return HiResponse<T>().apply {
            if(e is DataErrorException){
                code = -10002
            }else if(e is HttpException
                || e is IOException
                || e is HttpErrorCodeException
                ){
                code = -10001

            }else{
                code = -999999
            }
            this.msg = ""
            this.exception = true
        }
    }

}
