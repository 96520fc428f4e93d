/*
 * On first access to the object, System.err is swapped for a filter. The filter calls every
 * registered listener whenever a println(Object) argument contains one fixed NullPointerException
 * message. Listeners are kept in a synchronized list.
 */
package com.cytavel.g.errors

import java.io.PrintStream
import java.util.Collections

/**
 * 错误流注册
 */
object ListenerRegistry {

    /**
     * Stays null until the first addListener, and while it is null the filter notifies no one.
     */
    private var listeners: MutableList<() -> Unit>? = null

    init {
        installErrorFilter()
    }

    fun addListener(listener: () -> Unit) {
        if (listeners == null) {
            listeners = Collections.synchronizedList(mutableListOf())
        }
        // Lambda equality decides duplicates, so adding the same function instance twice keeps one
        // entry.
        if (listeners?.contains(listener) == false) {
            listeners?.add(listener)
        }
    }

    fun removeListener(listener: (() -> Unit)?) {
        // A null argument removes every listener.
        if (listener == null) {
            listeners?.clear()
        } else {
            listeners?.remove(listener)
        }
    }

    private fun installErrorFilter() {
        val originalErr = System.err
        val customErr = ErrorStreamFilter(originalErr)
        System.setErr(customErr)
    }

    class ErrorStreamFilter(output: PrintStream) : PrintStream(output) {
        // 不再写出内容；命中指定异常信息时通知所有监听器
        override fun println(x: Any?) {
            val keyword =
                "java.lang.NullPointerException: Attempt to invoke virtual method 'void com.autonavi.base.ae.gmap.GLMapState.setMapZoomer(float)' on a null object reference"

            if (x != null &&
                x.toString().contains(keyword) &&
                listeners != null
            ) {
                // Iterates over a copy, so a listener may add or remove listeners while being
                // notified.
                val copyList = ArrayList(listeners ?: emptyList())

                copyList.forEach {
                    it.invoke()
                }
            }
        }
    }
}
