package com.cytavel.taskcenter.ext

import android.util.Log

private const val TAG = "TaskCenter"

/**
 * The task centre's log, under one tag.
 */
object Logger2 {
    fun log(msg: String) {
        Log.i(TAG, msg)
    }

    fun debug(msg: String) {
        Log.d(TAG, msg)
    }

    fun warn(msg: String) {
        Log.w(TAG, msg)
    }

    fun error(msg: String) {
        Log.e(TAG, msg)
    }
}

fun log(msg: String) {
    Logger2.log(msg)
}
