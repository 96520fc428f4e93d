/*
 * Measures how long one module takes from construction through its draw callbacks, logs the
 * phases, and sends one analytics event with the durations. It also forwards failures to a
 * RepeatCrashTracker, which counts consecutive crashes for each stage. The ModuleDrawListener
 * callbacks stamp timestamps: most end stamps are taken only once, while onRetry and onReset
 * overwrite their start stamps every time. A successful callback clears the matching crash record,
 * and any reported exception marks the run invalid so no performance event is sent. onFinish
 * completes the run, logging the view phases and reporting at most once.
 */
package com.cytavel.library.lego.support

import android.content.Context
import com.cytavel.library.lego.engine.support.ModuleDrawListener
import com.cytavel.library.lego.util.Analytics
import com.cytavel.library.lego.util.LegoLog

class ModulePerformanceTracker(
    var moduleKey: String, var moduleName: String?,
    var context: Context,
    private val pageKey: String
) : ModuleDrawListener {

    var moduleId = 0
    /**
     * Upper bound in milliseconds for each measured duration; any single duration above it sends
     * the slow durations to the invalid event instead of the performance event.
     */
    private val THREADHOLD = 3000
    /**
     * Taken when the tracker is built, so the init duration spans from construction to the first
     * onCreateView.
     */
    private var startTime = System.currentTimeMillis()
    private var initEndTime = 0L
    private var dataEndTime = 0L
    private var dispatchEndTime = 0L
    private var createViewStart = 0L
    private var createViewEnd = 0L
    private var bindViewStart = 0L
    private var bindViewEnd = 0L
    /**
     * Cleared by any reported exception and by the first report, so reportPerformance sends at
     * most one event per tracker.
     */
    private var isValid = true
    /**
     * Lazy, so the per-page crash store is only opened on the first callback or error that needs
     * it.
     */
    private val crashTracker: RepeatCrashTracker by lazy { RepeatCrashTracker(context, moduleKey, moduleName, pageKey) }
    /**
     * Counts draw passes; markModuleDrawException compares it with lastErrorCount to accept one
     * error per pass.
     */
    private var dispatchCount = 0
    private var lastErrorCount = 0
    private var isStartupDraw: Boolean = true

    fun onCreateView() {
        // Reaching view creation clears the consecutive count for type 1, the type that
        // reportError records.
        crashTracker.clearCrashType1()
        markInitEndTime()
    }

    private fun markInitEndTime() {
        if (initEndTime > 0) return
        initEndTime = System.currentTimeMillis()
    }

    override fun onDrawStart() {
        dispatchCount++
        isStartupDraw = true
        // Only the first draw start stamps dataEndTime; later passes still raise the pass counter
        // and set isStartupDraw again.
        if (dataEndTime > 0) return
        dataEndTime = System.currentTimeMillis()
    }

    override fun onDrawEnd() {
        // A completed draw clears the type 3 count that onDrawException records.
        crashTracker.clearCrashType3()
        markDispatchEndTime()
    }

    private fun markDispatchEndTime() {
        if (dispatchEndTime > 0) return
        dispatchEndTime = System.currentTimeMillis()
        // Logs the construction, init, data and dispatch stamps once, when the first draw ends.
        printLog()
    }

    override fun onRetry() {
        // Overwritten on every retry, so the create-view duration runs from the latest retry to
        // the first cancel.
        createViewStart = System.currentTimeMillis()
    }

    override fun onCancel() {
        // Clears type 5, the count markModuleDrawException records for the create-view stage.
        crashTracker.clearCrashType5()
        if (createViewEnd > 0) return
        createViewEnd = System.currentTimeMillis()
    }

    override fun onReset() {
        // Overwritten on every reset, so the bind duration starts at the latest reset.
        bindViewStart = System.currentTimeMillis()
    }

    override fun onFinish() {
        // Clears type 2, which markModuleDrawException records for any stage other than create
        // view.
        crashTracker.clearCrashType2()
        clearPendingReport(0)
        markBindViewEndTime()
    }

    private fun markBindViewEndTime() {
        if (bindViewEnd > 0) return
        bindViewEnd = System.currentTimeMillis()
        printLog2()
        // Runs only on the first finish because of the guard above, after the view phases are
        // logged.
        reportPerformance()
    }

    private fun printLog() {
        if (!LegoLog.isLogEnabled()) return
        LegoLog.logWithTag("LegoLego", moduleKey, LegoLog.formatTime(startTime), "[module_id] >>>> ", moduleId)
        LegoLog.logWithTag("LegoLego", moduleKey, LegoLog.formatTime(initEndTime), "", initEndTime - startTime)
        LegoLog.logWithTag("LegoLego", moduleKey, LegoLog.formatTime(dataEndTime), "[DataGap]", dataEndTime - initEndTime)
        LegoLog.logWithTag(
            "LegoLego",
            moduleKey,
            LegoLog.formatTime(dispatchEndTime),
            "[\u5206\u53d1\u6570\u636e\u8017\u65f6]",
            dispatchEndTime - dataEndTime
        )
    }

    private fun printLog2() {
        if (!LegoLog.isLogEnabled()) return
        LegoLog.logWithTag(
            "LegoLego",
            moduleKey,
            LegoLog.formatTime(createViewStart),
            "CreateViewGap",
            createViewStart - dispatchEndTime
        )
        LegoLog.logWithTag("LegoLego", moduleKey, LegoLog.formatTime(createViewEnd), "", createViewEnd - createViewStart)
        LegoLog.logWithTag(
            "LegoLego",
            moduleKey,
            LegoLog.formatTime(bindViewStart),
            "BindViewGap",
            bindViewStart - createViewEnd
        )
        LegoLog.logWithTag("LegoLego", moduleKey, LegoLog.formatTime(bindViewEnd), "", bindViewEnd - bindViewStart)
    }

    fun reportError(error: Exception) {
        crashTracker.recordCrash(1, error)
        isValid = false
        clearPendingReport(1)
    }

    override fun onDrawException(e: Exception) {
        crashTracker.recordCrash(3, e)
        isValid = false
        clearPendingReport(3)
    }

    override fun markModuleDrawException(e: Exception, stage: String) {
        // record only one exception per draw pass
        if (lastErrorCount == dispatchCount) return
        lastErrorCount = dispatchCount
        // A failure in stage createViewStage is counted as type 5, a failure in any other stage as
        // type 2.
        val error = if (RepeatCrashTracker.createViewStage == stage) 5 else 2
        crashTracker.recordCrash(error, e, stage)
        isValid = false
        clearPendingReport(2)
    }

    private fun clearPendingReport(type: Int) {
        if (!isStartupDraw) return
        isStartupDraw = false
    }

    private fun reportPerformance() {
        if (!isValid) return
        isValid = false

        // Example: init 120, create 40, bind 30 and bind-from-create 90 ms give rendering 70,
        // rendering V2 90, total 190 and total V2 210.
        val initDuration = initEndTime - startTime
        val createHolderDuration = createViewEnd - createViewStart
        val bindHolderDuration = bindViewEnd - bindViewStart
        // Spans from create start to bind end, so unlike the sum of the two holder durations it
        // also includes the gap between them.
        val bindDuration = bindViewEnd - createViewStart

        // a negative duration means one of the callbacks never fired
        if (initDuration < 0 || createHolderDuration < 0 || bindHolderDuration < 0 || bindDuration < 0) return

        if (initDuration <= THREADHOLD && createHolderDuration <= THREADHOLD
            && bindHolderDuration <= THREADHOLD && bindDuration <= THREADHOLD
        ) {
            val data: HashMap<String, String> = HashMap()
            data["moduleInitDuration"] = initDuration.toString()
            data["moduleRenderingDuration"] = (bindHolderDuration + createHolderDuration).toString()

            data["moduleRenderingDurationV2"] = (bindDuration).toString()
            data["moduleTotalDuration"] = (initDuration + bindHolderDuration + createHolderDuration).toString()
            data["moduleTotalDurationV2"] = (initDuration + bindDuration).toString()
            data["moduleKey"] = moduleKey
            data["pageKey"] = pageKey
            data["moduleName"] = moduleName.toString()
            Analytics.trackPoint("lego_module_performance", "platform_lego", data)
        } else {
            // Only durations above the bound are added, so the event names just the phases that
            // were too slow.
            val invalid: HashMap<String, String> = HashMap()
            if (initDuration > THREADHOLD)
                invalid["moduleInvalidInit"] = initDuration.toString()
            if (createHolderDuration > THREADHOLD)
                invalid["moduleInvalidCreateHolder"] = createHolderDuration.toString()
            if (bindHolderDuration > THREADHOLD)
                invalid["moduleInvalidBindHolder"] = bindHolderDuration.toString()
            if (bindDuration > THREADHOLD)
                invalid["moduleInvalidBindDuration"] = bindDuration.toString()
            Analytics.trackPoint("lego_module_invalid", "platform_lego", invalid)
        }
    }
}
