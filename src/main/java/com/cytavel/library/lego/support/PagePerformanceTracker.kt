/*
 * Times a Lego page from tracker creation to the list's first global layout and reports the
 * first-screen render time. Construction stamps the start time and registers for global layout.
 * Each mark method stamps one loading phase, and compose start and dispatch finish also notify the
 * optional EngineLifecycle listener. The first onGlobalLayout stamps visibility, tells the
 * listener to stop, sends a lego_page_performance tracking event with the elapsed time and
 * pageKey, logs every phase with its gap, then unregisters.
 */
package com.cytavel.library.lego.support

import android.view.ViewTreeObserver
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtEvent
import com.cytavel.library.lego.util.LegoLog
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.EngineLifecycle

class PagePerformanceTracker(
    private val recyclerView: LegoRecyclerView,
    private val pageKey: String
) : ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Page start for the first-screen time, taken when the tracker is constructed.
     */
    private val startTime: Long = System.currentTimeMillis()
    /**
     * Keeps a second layout callback, arriving before removal takes effect, from being handled
     * again.
     */
    private var laidOut = false
    private var isFirstScreen = true

    /**
     * Phase timestamps use 0 for unmarked; each mark method keeps its first call and ignores later
     * ones.
     */
    private var cacheDataFinishTime: Long = 0L
    private var netDataFinishTime: Long = 0L
    private var composeStartTime: Long = 0L
    private var createViewTime: Long = 0L
    private var dataDispatchFinishTime: Long = 0L
    private var pageVisibleTime: Long = 0L

    /**
     * Optional lifecycle callback: onEngineReset at compose start, onEngineStart at dispatch
     * finish, onEngineStop at first layout.
     */
    var listener: EngineLifecycle? = null

    private val pageParams = LinkedHashMap<String, Long>()
    private val pageMetrics = LinkedHashMap<String, Long>()

    init {
        // Registering in init makes the first layout after construction the point at which the
        // page counts as visible.
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    /** 缓存数据返回完毕 **/
    fun markCacheDataFinished() {
        if (cacheDataFinishTime > 0) return
        cacheDataFinishTime = System.currentTimeMillis()
    }

    /** 接口数据返回完毕 **/
    fun markNetDataFinished() {
        if (netDataFinishTime > 0) return
        netDataFinishTime = System.currentTimeMillis()
    }

    /** 组装数据开始 **/
    fun markComposeStarted() {
        if (composeStartTime > 0) return
        composeStartTime = System.currentTimeMillis()
        listener?.onEngineReset()
    }

    /** 首次开始创建view **/
    fun markCreateViewStarted() {
        if (createViewTime > 0) return
        createViewTime = System.currentTimeMillis()
    }

    /** 数据分发完毕 **/
    fun markDataDispatchFinished() {
        if (dataDispatchFinishTime > 0) return
        dataDispatchFinishTime = System.currentTimeMillis()
        listener?.onEngineStart()
    }

    /** 是否开始组装数据阶段 **/
    fun isComposeStarted(): Boolean {
        return composeStartTime > 0
    }

    override fun onGlobalLayout() {
        try {
            if (laidOut) return
            laidOut = true

            pageVisibleTime = System.currentTimeMillis()

            listener?.onEngineStop()
            // 首屏数据从进页面开始
            reportFirstScreen(isFirstScreen)

            if (isFirstScreen) {
                isFirstScreen = false
            }

            logTimings()

        } catch (e: Exception) {
            LegoLog.logDefault("[pageVisible] -exception-", e.message)
        } finally {
            // Removal in finally makes the tracker handle only one layout, even if reporting or
            // logging throws.
            recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }

    private fun logTimings() {
        LegoLog.logWithTag(
            "LegoLego", "[LegoStart]", LegoLog.formatTime(startTime)
        )
        LegoLog.logWithTag(
            "LegoLego", "[CacheDataFinish]", LegoLog.formatTime(cacheDataFinishTime)
        )
        LegoLog.logWithTag(
            "LegoLego", "[NetDataFinish]", LegoLog.formatTime(netDataFinishTime)
        )
        LegoLog.logWithTag(
            "LegoLego",
            "[StartComposeData]", LegoLog.formatTime(composeStartTime), "-获取数据耗时-",
            composeStartTime - startTime
        )
        LegoLog.logWithTag(
            "LegoLego",
            "[StartCreateView]", LegoLog.formatTime(createViewTime), "-组装数据耗时-",
            createViewTime - composeStartTime
        )
        LegoLog.logWithTag(
            "LegoLego",
            "[DataDispatchFinished]", LegoLog.formatTime(dataDispatchFinishTime), "-数据分发耗时-",
            dataDispatchFinishTime - createViewTime
        )
        // Render time is measured from createViewTime, so it also covers the dispatch phase.
        LegoLog.logWithTag(
            "LegoLego",
            "[PageVisible]", LegoLog.formatTime(pageVisibleTime), "-渲染耗时-",
            pageVisibleTime - createViewTime
        )
    }

    private fun reportFirstScreen(isFirstScreen: Boolean) {
        val firstScreenEvent = UbtEvent("lego_page_performance", "platform")
        // Example: a start of 1000 and visibility at 1800 report 800 ms; a negative value or one
        // over 20000 ms sends no event.
        val time = (pageVisibleTime - startTime)
        if (time < 0 || time > 20000) {
            return
        }
        if (isFirstScreen) {
            firstScreenEvent.addParam("isFirstScreen", "1")
        }
        firstScreenEvent.addParam("firstScreenRenderTime", time.toString())
        firstScreenEvent.addParam("pageKey", pageKey)
        UbtTracker.getInstance().track(firstScreenEvent)
    }

}
