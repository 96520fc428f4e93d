package com.cytavel.ads.ext

/**
 * Whether the cold-start splash is requested in real time (rather than from the pre-loaded
 * cache); set by the splash page from the server's answer.
 */
object SplashRealTimeController {

    @Volatile
    private var realTimeSplash = false

    fun setRealTimeSplash(realTime: Boolean) {
        realTimeSplash = realTime
    }

    fun useRealTimeSplash(): Boolean = realTimeSplash
}
