package com.cytavel.ads.ext

/**
 * Runs the block and logs instead of throwing, so a failing callback does not break the ad flow.
 */
inline fun tryCatch(block: () -> Unit) {
    try {
        block()
    } catch (e: Throwable) {
        loge(e.toString())
    }
}

inline fun TryCatch(block: () -> Unit) = tryCatch(block)

/**
 * Marks the point where a guarded section starts; logs the call site in debug mode.
 */
fun TryCatch() {
    logd("TryCatch: " + Throwable().stackTrace.getOrNull(1)?.toString())
}
