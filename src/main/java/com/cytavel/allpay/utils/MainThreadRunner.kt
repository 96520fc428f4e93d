/*
 * Runs a block on the main thread: directly when already there, otherwise posted through a
 * main-looper Handler.
 */
package com.cytavel.allpay.utils

import android.os.Handler
import android.os.Looper

object MainThreadRunner {
    fun runOnMainThread(run: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.invoke()
        } else {
            Handler(Looper.getMainLooper()).post { run.invoke() }
        }
    }
}
