package com.cytavel.magiccube.v2.configs

import android.os.Handler
import android.os.Looper
import com.cytavel.magiccube.v2.data.SafeMap

/**
 * Shared defaults of the card engine: the value of a template or key path that resolves to
 * nothing, and the main-thread handler.
 */
object ConfigDefaults {

    private val EMPTY = SafeMap(null)

    private val handler by lazy { Handler(Looper.getMainLooper()) }

    fun empty(): SafeMap = EMPTY

    fun defaultValue(): SafeMap = EMPTY

    fun mainHandler(): Handler = handler
}
