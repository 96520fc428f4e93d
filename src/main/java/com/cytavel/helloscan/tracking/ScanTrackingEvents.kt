/*
 * Standalone helpers, called from Java through ScanTrackingEvents, that send one analytics event
 * each outside a ScanTracker path and add a "message" field only when a message is given.
 */
@file:JvmName("ScanTrackingEvents")

package com.cytavel.helloscan.tracking

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtEvent

fun recordScanException(exceptionPoint: String, message: String? = null) {
    val ubtEvent = UbtEvent(ScanTracker.SCAN_EXCEPTION, ScanTracker.SCAN_PROCESS_PATH)
    ubtEvent.put("point", exceptionPoint)
    if (message != null) {
        ubtEvent.put("message", message)
    }
    UbtTracker.getInstance().track(ubtEvent)
}

/**
 * Uses the point itself as the event name, whereas recordScanException files the event under
 * SCAN_EXCEPTION with a "point" field.
 */
fun recordEvent(point: String, message: String? = null) {
    val ubtEvent = UbtEvent(point, ScanTracker.SCAN_PROCESS_PATH)
    if (message != null) {
        ubtEvent.put("message", message)
    }
    UbtTracker.getInstance().track(ubtEvent)
}
