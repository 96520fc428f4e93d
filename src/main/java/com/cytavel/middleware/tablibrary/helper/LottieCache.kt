/*
 * Starts a Lottie load from a URL and plays the result in an endless loop, or runs the caller's
 * callback on failure. The composition is cached under the key from buildCacheKey, so signed links
 * to one file that differ only in signing parameters share a cache entry.
 */
package com.cytavel.middleware.tablibrary.helper

import android.animation.ValueAnimator
import android.net.Uri
import android.text.TextUtils
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieListener
import com.airbnb.lottie.LottieTask

/**
 * Loads a Lottie animation from URL, cached under a normalised key
 * (strips signature-related query params).
 */
fun LottieAnimationView.loadUrlCache(url: String?, failCallback: () -> Unit): LottieTask<LottieComposition>? {
    // A null url returns null at once and does not run failCallback.
    url ?: return null
    return try {
        val key = buildCacheKey(url)
        val lottieResult = LottieCompositionFactory.fromUrl(context, url, key).apply {
            addListener(LottieListener<LottieComposition> { composition ->
                this@loadUrlCache.setComposition(composition)
                repeatCount = ValueAnimator.INFINITE
                playAnimation()
            })
            setFailureListener(LottieListener<Throwable> { throwable ->
                throwable.printStackTrace()
            })
            // Load failures that happen asynchronously arrive here; exceptions thrown while
            // setting up the task are handled by the catch below.
            addFailureListener(LottieListener<Throwable> { throwable ->
                throwable.printStackTrace()
                failCallback()
            })
        }
        lottieResult
    } catch (e: Exception) {
        failCallback()
        null
    }
}

/**
 * Builds a stable cache key from the URL by dropping signature-related
 * query parameters (Expires, Signature, OSSAccessKeyId).
 */
fun buildCacheKey(url: String): String {
    val uri = Uri.parse(url)
    return Uri.Builder().apply {
        scheme(uri.scheme)
        authority(uri.authority)
        path(uri.path)
    }.apply {
        // Names are matched case-sensitively and each name appears once, so only the first value
        // of a repeated parameter is kept; for example a.json?v=2&Signature=x becomes a.json?v=2.
        uri.queryParameterNames.forEach { param ->
            if (!TextUtils.equals("Expires", param) &&
                !TextUtils.equals("Signature", param) &&
                !TextUtils.equals("OSSAccessKeyId", param)
            ) {
                appendQueryParameter(param, uri.getQueryParameter(param))
            }
        }
    }.build().toString()
}
