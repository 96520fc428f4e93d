/*
 * Resume helpers for cancellable continuations that do nothing once the continuation is inactive,
 * so a late result is dropped.
 */
package com.cytavel.vehicle.ui.magicbanner.util

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resumeWithException

/**
 * 仅在协程仍活跃时恢复
 */
@Suppress("NOTHING_TO_INLINE")
inline fun <T> CancellableContinuation<T>.resumeActive(value: T, noinline onCancellation: ((cause: Throwable) -> Unit)) {
    // If cancellation arrives before the resumed value is delivered, onCancellation gets that
    // value's cleanup.
    if (isActive) resume(value, onCancellation)
}

/**
 * 为了避免协程恢复的时候其实已经取消了这种情况
 */
@Suppress("NOTHING_TO_INLINE")
inline fun <T> CancellableContinuation<T>.resumeActiveWithException(exception: Throwable) {
    if (isActive) resumeWithException(exception)
}
