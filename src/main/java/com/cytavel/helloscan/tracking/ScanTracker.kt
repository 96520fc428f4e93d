/*
 * Records how one scan session progresses, as a string of point names and as timestamps of key
 * moments, and sends them together as one analytics event. createTime is set when the object is
 * built. markReady, markScanned and markWindowFocus record later times, track() and markStart()
 * add entries to the path, and report() builds the event with the path and three durations
 * computed from those times.
 */
package com.cytavel.helloscan.tracking

import com.cytavel.android.component.logger.core.Logger2
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtEvent

class ScanTracker {
    /**
     * Each entry has the form "point>arg1:arg2;", for example track("result", "ok", "x") appends
     * "result>ok:x;".
     */
    private val processPath = StringBuilder()
    private val createTime = System.currentTimeMillis()
    private var readyTime: Long = 0
    private var scanTime: Long = 0
    private var windowFocusTime: Long = 0

    /**
     * Point names passed to track(), plus event names that ScanTrackingEvents also uses.
     */
    companion object {
        const val SCAN_PROCESS_PATH = "scan_process_path"
        const val SCAN_EXCEPTION = "scan_exception"

        const val NEW_SCAN_PATH = "newScanPath"

        const val INIT_VIEW = "initView"
        const val CREATE = "create"

        const val SCAN_READY = "scanReady"

        const val L_RESUME = "lResume"
        const val L_PAUSE = "lPause"
        const val L_START = "lStart"
        const val L_STOP = "lStop"

        const val SWITCH_LIGHT = "switchLight"
        const val ADD_REMOTE_VIEW_FINISH = "addRemoteViewFinish"
        const val RESULT = "result"

        const val P_START = "pStart"
        const val P_GRANT = "pGrant"
        const val P_GRANT_EXCEPTION = "pGrantException"
        const val P_DENY = "pDeny"
        const val P_DENY_EXCEPTION = "pDenyException"
        const val P_BACK_FROM_SETTING = "pBackFromSetting"

        const val SCAN_ERROR = "scanError"

    }

    fun markStart() {
        Logger2.log(NEW_SCAN_PATH, "-scan_tracker markStart")
        track(INIT_VIEW)
    }

    fun markReady() {
        readyTime = System.currentTimeMillis()
        track(SCAN_READY)
    }

    fun markScanned() {
        scanTime = System.currentTimeMillis()
    }

    fun markWindowFocus(hasFocus: Boolean) {
        // Only the first time the window gains focus is kept; later focus changes are ignored.
        if (hasFocus && 0L == windowFocusTime) {
            windowFocusTime = System.currentTimeMillis()
        }
    }

    fun track(point: String, vararg result: String?) {
        processPath.append(point)
        // With no extra arguments the entry is just "point;".
        val resultNotEmpty = result.isNotEmpty()
        if (resultNotEmpty) {
            processPath.append(">")
            var len = result.size
            for (i in 0 until len) {
                // Null arguments are skipped, but the colon depends on the index, not on whether
                // something was written before it.
                val res = result[i] ?: continue
                if (i > 0) {
                    processPath.append(":")
                }
                processPath.append(res)
            }
        }
        processPath.append(";")
    }

    fun report() {
        val ubtEvent = UbtEvent(NEW_SCAN_PATH, SCAN_PROCESS_PATH)
        ubtEvent.put("process_path", processPath.toString())
        var duration = 0L
        // Each duration stays 0 when either timestamp it needs was never set; for example, created
        // at 1000 and ready at 1450 gives readyDuration "450".
        if (createTime > 0 && readyTime > 0) {
            duration = readyTime - createTime
        }
        ubtEvent.put("readyDuration", duration.toString())

        duration = 0
        if (scanTime > 0 && readyTime > 0) {
            duration = scanTime - readyTime
        }
        ubtEvent.put("scanDuration", duration.toString())

        duration = 0L
        if (windowFocusTime > 0 && createTime > 0) {
            duration = windowFocusTime - createTime
        }
        ubtEvent.put("widowFocusDuration", duration.toString())

        UbtTracker.getInstance().track(ubtEvent)
    }
}
