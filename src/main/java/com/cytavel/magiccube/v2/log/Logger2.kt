package com.cytavel.magiccube.v2.log

import android.util.Log

/**
 * Log of the DSL card engine, under one tag; debug and info lines go to the debug level.
 */
object Logger2 {
    const val TAG = "MagicCube"

    fun debug(msg: String?) {
        Log.d(TAG, msg.toString())
    }

    fun info(msg: String?) {
        Log.i(TAG, msg.toString())
    }

    fun log(msg: String?) {
        Log.d(TAG, msg.toString())
    }

    fun log(tag: String, msg: String?) {
        Log.d("$TAG-$tag", msg.toString())
    }

    fun warn(msg: String?) {
        Log.w(TAG, msg.toString())
    }

    fun e(msg: String?) {
        Log.e(TAG, msg.toString())
    }

    fun error(msg: String?) {
        Log.e(TAG, msg.toString())
    }

    fun error(t: Throwable) {
        Log.e(TAG, t.message, t)
    }

    fun logError(msg: String?) {
        Log.e(TAG, msg.toString())
    }

    fun logThrowable(t: Throwable) {
        Log.e(TAG, t.message, t)
    }
}

fun log(msg: String?) = Logger2.log(msg)

fun logInfo(msg: String?) = Logger2.info(msg)
