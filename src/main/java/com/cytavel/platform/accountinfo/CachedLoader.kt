/*
 * Returns the last successful fetchData result while it is younger than getCacheDuration
 * milliseconds, and otherwise fetches again in a coroutine. Every load overload funnels into the
 * four-argument load. lastLoadTime and cachedData are shared across calls and change only on
 * success.
 */
package com.cytavel.platform.accountinfo

import android.content.Context
import android.os.SystemClock
import com.cytavel.bundlelibrary.scope.ScopeHolder
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.platform.accountinfo.callback.ErrorCallback
import com.cytavel.platform.accountinfo.callback.SuccessCallback2
import com.cytavel.platform.service.account.LoginService
import com.cytavel.publicbundle.logger.Logger2
import com.cytavel.router.Router
import kotlinx.coroutines.launch

/**
 * Loads data and keeps the last successful result for [getCacheDuration] milliseconds.
 */
abstract class CachedLoader<T> {

    private var lastLoadTime: Long = 0

    private var cachedData: T? = null

    abstract fun getCacheDuration(): Int

    fun load(context: Context, success: SuccessCallback2<T>?) {
        return load(context, true, success, null)
    }

    fun load(context: Context, fail: ErrorCallback?) {
        return load(context, true, null, fail)
    }

    fun load(context: Context, success: SuccessCallback2<T>?, fail: ErrorCallback?) {
        load(context, true, success, fail)
    }

    fun load(context: Context, useCache: Boolean, success: SuccessCallback2<T>?) {
        load(context, useCache, success, null)
    }

    fun load(context: Context, useCache: Boolean, fail: ErrorCallback?) {
        load(context, useCache, null, fail)
    }

    fun load(
        context: Context,
        useCache: Boolean = true,
        successCallback: SuccessCallback2<T>? = null,
        errorCallback: ErrorCallback? = null
    ) {
        val currentTime = SystemClock.elapsedRealtime()
        Logger2.log("fwc","diff time is ${currentTime - lastLoadTime}")
        // Example: with a duration of 5000, a last load at 10000 and a call at 14000, the
        // difference is 4000 < 5000, so the cached value is delivered synchronously with no fetch.
        // A null cache or useCache false always refetches.
        if (useCache && cachedData != null && (currentTime - lastLoadTime) < getCacheDuration()) {
            Logger2.log("fwc","user cache,cacheTime is ${getCacheDuration()} diff time is ${currentTime - lastLoadTime}")
            successCallback?.onSuccess(cachedData!!)
            return
        }
        // Nothing marks a fetch as in flight, so overlapping calls may each fetch.
        ScopeHolder().launch {
            val response = fetchData(context)
            if (response.isSuccess()) {
                // Only success refreshes the timestamp and the cache, so a failed fetch leaves any
                // older cached value in place.
                lastLoadTime = SystemClock.elapsedRealtime()
                cachedData = response.data
                successCallback?.onSuccess(response.data)
            }
            // These are independent ifs, so a response meeting several conditions triggers every
            // matching branch.
            if (response.isApiFailed()) {
                errorCallback?.onError(response.code, response.msg)
            }
            // This branch itself calls no errorCallback.
            if (response.isTokenError()) {
                logout(context)
            }
            if (response.exception) {
                errorCallback?.onError(response.code, response.msg)
            }
        }
    }

    abstract suspend fun fetchData(context: Context): HiResponse<T>

    private fun logout(context: Context) {
        val loginSDKService = Router.getService(LoginService::class.java)
        loginSDKService?.startLogout(context)
    }
}
