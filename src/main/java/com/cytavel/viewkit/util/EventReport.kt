/*
 * Builds and sends a tracking event, swallowing any exception from building or sending.
 */
package com.cytavel.viewkit.util

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtEvent

/**
 * 上报UBT事件
 */
fun <T : UbtEvent> reportEvent(f: () -> T) {
    try {
        UbtTracker.getInstance().track(f())
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
