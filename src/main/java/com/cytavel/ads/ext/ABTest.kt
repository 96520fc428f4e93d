package com.cytavel.ads.ext

import android.content.Context

/**
 * Switches of the ad library's experiments. The player switch only holds when ExoPlayer is on the
 * class path; the optimized (view re-use) path is on unless the host turns it off.
 */
object ABTest {

    @Volatile
    var optimize: Boolean = true

    fun useOptimize(context: Context?): Boolean = optimize

    fun useExoPlayer(context: Context?): Boolean =
        runCatching { Class.forName("com.google.android.exoplayer2.ExoPlayer") }.isSuccess
}
