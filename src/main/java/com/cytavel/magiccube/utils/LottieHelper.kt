/*
 * Loads a Lottie animation from a URL and delivers it on the main thread. loadLottieWithCallback
 * runs awaitLottie on the IO dispatcher, which suspends until Lottie's success or failure listener
 * fires, and then calls the callback on Main. Lottie is given a cache key from buildCacheKey,
 * which drops the signing parameters so that re-signed links to one file share a cache entry.
 */
package com.cytavel.magiccube.utils

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.cytavel.android.component.logger.core.Logger2 as ComponentLogger
import com.cytavel.bundlelibrary.scope.ScopeHolder
import com.cytavel.magiccube.parser.ActivityUtils
import com.cytavel.publicbundle.logger.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal object LottieHelper {

    @JvmStatic
    fun loadLottieWithCallback(
        context: Context,
        url: String,
        callback: (LottieComposition?) -> Unit
    ) {
        // A plain Context skips this destroyed check, both here and before each callback.
        if (context is Activity && ActivityUtils.isDestroy(context)) return
        // Loading runs on the Dispatchers.IO dispatcher and the callback is switched to Dispatchers.Main; a
        // destroyed Activity is checked before starting and again before each callback.
        ScopeHolder().launch(Dispatchers.IO) {
            try {
                val lottieComposition = awaitLottie(context, url)
                // A null composition ends the coroutine without calling the callback; only a
                // thrown failure leads to callback(null).
                if (lottieComposition == null) {
                    return@launch
                }
                withContext(Dispatchers.Main) {
                    if (context is Activity && ActivityUtils.isDestroy(context)) return@withContext
                    callback(lottieComposition)
                }
            } catch (e: Exception) {
                // Exceptions that the failure listener hands to awaitLottie are rethrown there and
                // caught here.
                ComponentLogger.logException("MagicClub LottieHelper", e)
                withContext(Dispatchers.Main) {
                    if (context is Activity && ActivityUtils.isDestroy(context)) return@withContext
                    callback(null)
                }
            }

        }
    }

    @JvmStatic
    internal suspend inline fun awaitLottie(
        context: Context,
        url: String,
    ): LottieComposition? {
        // Only the first listener to fire resumes the continuation, because both check resumed and
        // cont.isActive, so a cancelled or already resumed continuation is left alone.
        return suspendCancellableCoroutine { cont ->
            var resumed = false  // ✅ 防止重复 resume

            LottieCompositionFactory
                .fromUrl(context, url, buildCacheKey(url))
                .addListener { composition: LottieComposition? ->
                    if (!resumed && cont.isActive) {
                        cont.resume(composition)  // 可为 null
                        resumed = true
                    }
                }
                .addFailureListener {
                    if (!resumed && cont.isActive) {
                        cont.resumeWithException(it)
                        resumed = true
                    }
                }

        }
    }

    // Drops the signing query parameters so the same resource always maps to one cache key.
    @JvmStatic
    fun buildCacheKey(url: String): String {
        val uri = Uri.parse(url)
        // Only scheme, authority and path are copied, so any fragment is left out of the key.
        val builder = Uri.Builder()
            .scheme(uri.scheme)
            .authority(uri.authority)
            .path(uri.path)

        // A repeated parameter name keeps only its first value. For example,
        // a.json?v=2&Expires=9&Signature=s becomes a.json?v=2.
        for (name in uri.queryParameterNames) {
            if (TextUtils.equals("Expires", name) ||
                TextUtils.equals("Signature", name) ||
                TextUtils.equals("OSSAccessKeyId", name)
            ) {
                continue
            }
            // getQueryParameter returns the decoded value, and appendQueryParameter encodes it
            // again.
            builder.appendQueryParameter(name, uri.getQueryParameter(name))
        }
        val cacheKey = builder.build().toString()
        Logger2.log("cacheKey:$cacheKey")

        return cacheKey
    }
}
