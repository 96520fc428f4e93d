package com.cytavel.library.lego.util

/**
 * 功能描述：只有在不处于防抖期时调用
 * @param interval 间隔
 */
fun runThrottled(interval: Long = 500, f: () -> Unit) {
    // With the default 500 ms, a second call 200 ms after the first is dropped.
    if (!ThrottleGate.isThrottled(interval)) {
        f()
    }
}
