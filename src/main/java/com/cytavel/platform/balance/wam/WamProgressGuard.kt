package com.cytavel.platform.balance.wam

import android.os.Handler
import android.os.Looper

/**
 * Blocks a repeated open for a short time after one has started.
 */
internal object WamProgressGuard {

    private val handler = Handler(Looper.getMainLooper())

    private var progressing = false

    fun isProgressing() = progressing

    fun setProgressing(value: Boolean) {
        progressing = value
    }

    fun startGuard() {
        progressing = true
        handler.postDelayed({ resetProgress() }, 800)
    }

    private fun resetProgress() {
        setProgressing(false)
    }

}
