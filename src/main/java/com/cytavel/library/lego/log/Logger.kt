package com.cytavel.library.lego.log

import android.util.Log

/** The lego library's log: a tag and the values to write, joined by spaces. */
object Logger {
    @JvmStatic
    fun log(tag: String, args: Array<Any?>) {
        Log.d(tag, args.joinToString(" "))
    }
}
