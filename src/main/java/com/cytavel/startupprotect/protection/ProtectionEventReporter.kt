/*
 * Builds UbtEvent records about crashes, auto degrade, the fix page and repair results, filling
 * them from the shared crash info and the current ProtectionScope. Events reach UbtTracker through
 * an in-memory FIFO queue. Result, crash, auto-fix crash and error reports flush the queue right
 * away. reportAutoDegrade and reportFixPage only enqueue, so their events leave with the next
 * flush. Each builder catches its own exceptions and routes the message to reportError, which
 * enqueues and flushes an error event of its own.
 */
package com.cytavel.startupprotect.protection

import android.util.Log
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtEvent
import com.cytavel.startupprotect.util.TimeUtils2

internal object ProtectionEventReporter {

    /**
     * Initialized once, when this object is first accessed; if the manager later swaps its
     * startupCrashInfo, reports keep reading the old object until this var is assigned again.
     */
    var crashInfo: StartupCrashInfo = StartupProtectionManager.startupCrashInfo

    /**
     * Queue shared by every report method; flushEvents drains it from the front.
     */
    var events: MutableList<UbtEvent> = mutableListOf()

    /**
     * 修复成功  业务恢复
     *  自动降级、显示修复
     */
    fun reportProtectionSuccess(isAutoDegrade: Boolean) {
        recordProtectionResult(isAutoDegrade, true)
    }

    fun reportProtectionFailure(isAutoDegrade: Boolean) {
        recordProtectionResult(isAutoDegrade, false)
    }

    /**
     * The status field repeats the result flag, and business_type tells the two paths apart: "0"
     * for auto degrade, "1" for the fix page.
     */
    private fun recordProtectionResult(isAutoDegrade: Boolean, isSuccess: Boolean) {
        try {
            val event = UbtEvent("bootProtection_result", "platform");

            if (isAutoDegrade) {
                event.put("autoDegradeResult", if (isSuccess) "1" else "0")
                event.put("status", if (isSuccess) "1" else "0")
                event.put("business_type", "0")
            } else {
                event.put("fixPageResult", if (isSuccess) "1" else "0")
                event.put("status", if (isSuccess) "1" else "0")
                event.put("business_type", "1")
            }
            appendCommonFields(event)
            events.add(event)
            flushEvents()
        } catch (e: Exception) {
            reportError(e.message)
        }
    }

    fun flushEvents() {
        try {
            while (events.isNotEmpty()) {
                UbtTracker.getInstance().track(events.removeAt(0))
            }
            // Each event leaves the queue before it is tracked; if tracking throws, that event is
            // dropped and the rest stay queued for the next flush.
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun reportAutoDegrade() {
        try {
            val event = UbtEvent("bootProtection_autoDegrade", "platform");

            // With no recorded crash time, the current time is formatted instead.
            event.put("lastStartupCrashTime", TimeUtils2.formatTime(crashInfo.lastCrashTime
                    ?: System.currentTimeMillis()))
            // with() brings CrashRepeatChecker's extension into scope so the degrade repeat check
            // runs against crashInfo.
            event.put("status", if (with(CrashRepeatChecker) { crashInfo.checkDegradeRepeat() }) "1" else "0")
            appendCommonFields(event)
            events.add(event)
        } catch (e: Exception) {
            reportError(e.message)
        }
    }

    fun reportFixPage() {
        try {
            val event = UbtEvent("bootProtection_fixPage", "platform");

            event.put("lastStartupCrashTime", TimeUtils2.formatTime(crashInfo.lastCrashTime
                    ?: System.currentTimeMillis()))

            appendCommonFields(event)
            // Null counters and switches are sent as "0", while fixPageAction is stringified as it
            // stands, so a null value would become "null".
            event.put("didShowFixView", (crashInfo.fixPageShowedSwitch ?: 0).toString())
            event.put("fixType", crashInfo.fixPageAction.toString())
            event.put("status", if (with(CrashRepeatChecker) { crashInfo.checkFixPageRepeat() }) "1" else "0")

            events.add(event)
        } catch (e: Exception) {
            reportError(e.message)
        }
    }

    private fun appendCommonFields(event: UbtEvent) {
        event.put("startupCount", (crashInfo.startupCount ?: 0).toString())
        event.put("startupCrashCount", (crashInfo.startupCrashCount ?: 0).toString())
        event.put("homepageCrashCount", (crashInfo.homepageCrashCount ?: 0).toString())
        event.put("totalCrashCount", (crashInfo.totalCrashCount ?: 0).toString())
    }

    fun reportCrash(e: Throwable, bizType: Int) {
        try {
            val event = UbtEvent("bootProtection_crashInfo", "platform");

            appendCommonFields(event)
            event.put("isAutoDegrade", if (crashInfo.isDegradeMode == true) "1" else "0")

            val now = System.currentTimeMillis()
            val lastCrashTime = crashInfo.lastCrashTime ?: System.currentTimeMillis()

            // Elapsed milliseconds since the last crash. With no recorded time, both reads are the
            // current time, so this is about 0. Example: last crash at 10,000 and now 12,500 gives
            // "2500".
            event.put("startupCrashDuringTime", (now - lastCrashTime).toString())
            event.put("crashMsg", e.message)
            event.put("business_type", bizType.toString())
            // pageKey and moduleKey take whatever ProtectionScope holds at report time, which is
            // NONE after reset.
            event.put("pageKey", ProtectionScope.group.sceneName)
            event.put("moduleKey", ProtectionScope.stage.stageName)
            event.put("status", if (with(CrashRepeatChecker) { crashInfo.checkGroupRepeat(ProtectionScope.group) }) "1" else "0")
            // Inverted relative to status: a repeated exception message yields "0", a new one "1".
            event.put("eventType", if (with(CrashRepeatChecker) { crashInfo.checkExceptionRepeat(e.message) }) "0" else "1")

            events.add(event)
            flushEvents()
        } catch (e: Exception) {
            reportError(e.message)
        }
    }

    fun reportError(message: String?) {
        // Null messages are dropped, so an exception without a message leaves no error event.
        if (message == null) return
        try {
            if (StartupProtectionManager.isDebugMode())
                Log.e("StartupProtect", "trackCommonError=" + message)
            val event = UbtEvent("bootProtection_catchCrash", "platform");
            event.put("errorMsg", message)
            events.add(event)
            flushEvents()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun reportAutoFixCrash(e: Throwable, bizType: Int) {
        try {
            val event = UbtEvent("bootProtection_autoFixCrashInfo", "platform");
            appendCommonFields(event)
            // bizType goes in as an Int under eventType, whereas reportCrash sends it as text
            // under business_type.
            event.put("eventType", bizType)
            event.put("isAutoDegrade", if (crashInfo.isDegradeMode == true) "1" else "0")

            val now = System.currentTimeMillis()
            val lastCrashTime = crashInfo.lastCrashTime ?: System.currentTimeMillis()

            event.put("startupCrashDuringTime", (now - lastCrashTime).toString())
            event.put("crashMsg", e.message)
            event.put("pageKey", ProtectionScope.group.sceneName)
            event.put("moduleKey", ProtectionScope.stage.stageName)
            event.put("status", if (with(CrashRepeatChecker) { crashInfo.checkAutoFixRepeat() }) "1" else "0")

            events.add(event)
            flushEvents()
        } catch (e: Exception) {
            reportError(e.message)
        }
    }

    //bootProtection_crashInfo 保护组件字段
    const val EVENT_TYPE_AUTO_FIX = 1

    const val EVENT_TYPE_FIX_PAGE = 2

    const val EVENT_TYPE_AUTO_DEGRADE = 3

    const val EVENT_TYPE_CRASH = 4

    //阻塞修复 1是成功 0是失败
    const val RESULT_SUCCESS = 1

    const val RESULT_FAILURE = 0

}
