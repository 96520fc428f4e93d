/*
 * Reports item exposures for a LegoRecyclerView by finding which visible positions pass an
 * exposure test and calling each card adapter's exposure hooks. The first exposure starts either
 * directly from a zero-dy onScrolled or, when lego_opt_valid_expose is on, from a one-shot global
 * layout listener armed by onDataSourceChanged. Each scroll that reaches idle exposes only
 * positions that entered the previously exposed range. Counts of data loads and scroll settles
 * decide when state resets, when first-screen exposures are deduplicated, and when a card position
 * may be reported again.
 */
package com.cytavel.library.lego.support.expose

import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.EngineHolder
import com.cytavel.library.lego.util.Analytics
import com.cytavel.library.lego.util.LegoLog
import com.cytavel.library.lego.util.firstVisiblePosition
import com.cytavel.library.lego.util.isFlagEnabled
import com.cytavel.library.lego.util.lastVisiblePosition
import com.cytavel.library.lego.core.BaseCardAdapter
import com.cytavel.library.lego.core.CardManager
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.core.PositionResolver
import com.cytavel.library.lego.protocol.LegoDataSource
import kotlin.math.max
import kotlin.math.min

class ExposeScrollListener(private val recyclerView: LegoRecyclerView, private val delegate: CardManager) : RecyclerView.OnScrollListener() {
    /**
     * Read once in init; when the adapter is not a PositionResolver every offset is -1, so no
     * position is exposed.
     */
    private val adapter: PositionResolver?
    private val exposedItems: MutableSet<String> = HashSet()
    private var visibleFirstItem = -1
    private var visibleLastItem = -1
    /**
     * Last nonzero vertical delta; any real scroll makes it nonzero and ends the first-screen
     * phase.
     */
    private var lastDy = 0

    /**
     * 请求数据次数 第一次为首屏数据
     */
    private var netDataCount = 0
    private var fillDataCount = 0
    private var paused = false
    /**
     * Data counts seen by the last refreshExpose; a mismatch with the live counts means new data
     * arrived and exposure state is reset.
     */
    private var lastNetDataCount = 0
    private var lastFillDataCount = 0
    /**
     * -1 before the first zero-dy onScrolled and after a reset; each zero-dy onScrolled and each
     * idle state adds one, so it numbers the settle points that allow repeat reports.
     */
    private var scrolledCount = -1
    private val scrollAdapterMap = HashMap<String, Int>()

    /**
     * Net and fill loads are counted separately; more than one of either ends the first-screen
     * phase through isInitialDataLoad.
     */
    fun onDataSourceChanged(dataSource: LegoDataSource) {
        if (LegoDataSource.NET_DATA_SOURCE == dataSource) {
            netDataCount++
        }
        if (LegoDataSource.FILL_DATA_SOURCE == dataSource) {
            fillDataCount++
        }
        registerLayoutListener()
    }

    private fun isValidExposeEnabled(): Boolean {
        return isFlagEnabled("lego_opt_valid_expose")
    }

    private fun registerLayoutListener() {
        if (!isValidExposeEnabled()) {
            return
        }
        // The listener is created once and removed after it settles; the field going back to null
        // lets a later data change arm it again.
        if (layoutListener == null) {
            layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
                // Only a scrolledCount of exactly 0 with pendingCheck set, as left by a zero-dy
                // onScrolled, reaches the exposure step; -1 equals the reset lastSettledCount, and
                // higher counts mean idle scroll stops already handle exposure.
                if (scrolledCount > 0) {
                    return@OnGlobalLayoutListener
                }
                if (lastSettledCount == scrolledCount) {
                    return@OnGlobalLayoutListener
                }
                val firstVisible = recyclerView.firstVisiblePosition
                val lastVisible = recyclerView.lastVisiblePosition
                if (!pendingCheck || firstVisible < 0 || lastVisible < 0) {
                    return@OnGlobalLayoutListener
                }
                if (scrolledCount == 0) {
                    pendingCheck = false
                    lastSettledCount = scrolledCount
                    updateVisibleRange(firstVisible, lastVisible)
                    // Removing itself makes this a single check per arming.
                    removeLayoutListener()
                }
            }
            recyclerView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        }
    }

    private fun updateVisibleRange(firstVisible: Int, lastVisible: Int) {
        visibleFirstItem = firstVisible
        visibleLastItem = lastVisible
        refreshExpose()
    }

    /**
     * Returns to the starting state: no exposed range, scrolledCount -1 and an empty report map,
     * so every visible item can be reported again.
     */
    private fun resetExposeState() {
        firstExposedPosition = -1
        lastExposedPosition = -1
        scrolledCount = -1
        scrollAdapterMap.clear()
        lastSettledCount = -1
    }

    private var lastSettledCount: Int = -1
    private var pendingCheck = false

    /**
     * Window location is refreshed first because the checkers measure exposure bounds from it.
     */
    private fun refreshExpose() {
        updateWindowLocation()
        if (lastNetDataCount != netDataCount || lastFillDataCount != fillDataCount) {
            resetExposeState()
            lastNetDataCount = netDataCount
            lastFillDataCount = fillDataCount
        }
        exposeVisibleItems(recyclerView)
    }

    // 记录列表在窗口中的位置，供曝光检查使用
    private fun updateWindowLocation() {
        val location = IntArray(2)
        recyclerView.getLocationInWindow(location)
        delegate.layoutConfig.exposeChecker.recyclerLocation = location
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // RecyclerView reports a dy of 0 after a layout pass; such calls count as settle points
        // and trigger exposure, deferred to the layout listener when the flag is on.
        if (dy == 0) {
            scrolledCount++
            LegoLog.logWithTag("exposetest", "-onScrolled dy=0")
            if (isValidExposeEnabled()) {
                pendingCheck = true
            } else {
                refreshExpose()
            }
        } else {
            lastDy = dy
        }
    }

    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * Resuming after a pause clears exposure state and reports every qualifying visible item
     * again; paused is only ever set to true, so the first-screen phase stays over.
     */
    fun onResume() {
        LegoLog.logWithTag("exposetest", "-onResume, paused", paused)
        if (paused) {
            resetExposeState()
            exposeVisibleItems(recyclerView)
        }
    }

    fun onPause() {
        paused = true
    }

    private var firstExposedPosition = -1
    private var lastExposedPosition = -1

    init {
        adapter = recyclerView.adapter as? PositionResolver
    }

    /**
     * Exposes the whole qualifying visible range. Example: visible 3..8 where 3 and 8 fail gives
     * 4..7; if none pass, the first becomes 9, findLastExposable(8, 9) returns 8, and the 8 < 9
     * check stops.
     */
    private fun exposeVisibleItems(recyclerView: RecyclerView) {
        val firstVisiblePosition: Int = recyclerView.firstVisiblePosition
        if (firstVisiblePosition < 0) {
            return
        }
        val lastVisiblePosition: Int = recyclerView.lastVisiblePosition
        if (lastVisiblePosition < 0) {
            return
        }
        val firstExposablePosition = findFirstExposable(firstVisiblePosition, lastVisiblePosition, recyclerView)
        val lastExposablePosition = findLastExposable(lastVisiblePosition, firstExposablePosition, recyclerView)
        if (lastExposablePosition < firstExposablePosition) {
            return
        }
        firstExposedPosition = firstExposablePosition
        lastExposedPosition = lastExposablePosition
        exposeRange(firstExposablePosition, lastExposablePosition)
    }

    private fun findFirstExposable(from: Int, to: Int, recyclerView: RecyclerView): Int {
        for (i in from..to) {
            if (isItemVisibleEnough(recyclerView, i)) {
                return i
            }
        }
        // If no item qualifies, a position past the scan end is returned, and the caller must
        // check the result again.
        return to + 1
    }

    /**
     * Scans downward; when nothing qualifies it returns one below the lower bound, so the caller's
     * range check fails.
     */
    private fun findLastExposable(from: Int, to: Int, recyclerView: RecyclerView): Int {
        for (i in from downTo to) {
            if (isItemVisibleEnough(recyclerView, i)) {
                return i
            }
        }
        return to - 1
    }

    /**
     * In the first-screen phase a key is exposed at most once across refreshes; after that only
     * the scrolledCount check in exposeItem limits repeats.
     */
    private fun exposeRange(from: Int, to: Int) {
        for (index in from..to) {
            // A position without a card adapter is skipped.
            val cardAdapter = recyclerView.findAdapterPosition(index) ?: continue
            val offsetPosition = if (adapter == null) -1 else adapter.findOffsetPosition(index)
            if (offsetPosition >= 0) {
                if (isFirstScreenPhase()) {
                    val key = buildExposeKey(cardAdapter, offsetPosition)
                    if (!exposedItems.contains(key)) {
                        if (exposeItem(cardAdapter, offsetPosition)) {
                            exposedItems.add(key)
                        }
                    }
                } else {
                    exposeItem(cardAdapter, offsetPosition)
                }
            }
        }
    }

    private fun buildExposeKey(cardAdapter: BaseCardAdapter, position: Int): String {
        return cardAdapter.globalId.toString() + "_" + position
    }

    private fun isFirstScreenPhase(): Boolean {
        return lastDy == 0 && isInitialDataLoad() && !paused
    }

    private fun isInitialDataLoad(): Boolean {
        return netDataCount <= 1 && fillDataCount <= 1
    }

    /**
     * Returns false only when an exception is caught, so a failed first-screen key is retried;
     * footers count as success without any report.
     */
    private fun exposeItem(cardAdapter: BaseCardAdapter, position: Int): Boolean {
        var success = true
        try {
            if ("_footer" == cardAdapter.cardKey) {
                return success
            }
            val key = buildExposeKey(cardAdapter, position)
            val lastValue = scrollAdapterMap[key]
            val currentValue: Int = scrolledCount
            // Reports once per settle point: key 12_0 stored at count 2 is skipped while the count
            // is still 2 and is reported again at 3.
            if (lastValue == null || lastValue != currentValue) {
                scrollAdapterMap[key] = currentValue
                LegoLog.logWithTag("legoexpose", "exposetest, 实际曝光位置", cardAdapter.cardKey, position, "scrolledCount", scrolledCount)
                reportItemExposure(cardAdapter)
                cardAdapter.onValidExpose(position)
            }
        } catch (error: Exception) {
            success = false
            Analytics.report(error)
        }
        return success
    }

    private fun reportItemExposure(cardAdapter: BaseCardAdapter) {
        // Tracking is sent only for ready cards and only when an engine exists, while
        // onValidExpose below runs either way.
        if (cardAdapter.isReady) {
            val tracker = EngineHolder.getEngine()
            tracker?.trackExpose("platform", cardAdapter.label, cardAdapter.cardKey)
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // Incrementing first gives items exposed on this stop a new count, so they pass the
            // repeat check in exposeItem.
            scrolledCount++
            exposeOnScrollStop(recyclerView)
        }
    }

    /**
     * Exposes only items that entered the range since the last stop. Example: a previous range of
     * 4..7 and a new one of 6..10 skips the upper branch and scans from max(firstVisible, 8) to
     * 10, exposing 8..10. With no previous range (-1, -1) the upper branch is skipped and the
     * lower one starts at the first visible position.
     */
    private fun exposeOnScrollStop(recyclerView: RecyclerView) {
        val firstVisiblePosition: Int = recyclerView.firstVisiblePosition
        if (firstVisiblePosition < 0) {
            return
        }
        val lastVisiblePosition: Int = recyclerView.lastVisiblePosition
        if (lastVisiblePosition < 0) {
            return
        }
        val firstExposablePosition = findFirstExposable(firstVisiblePosition, lastVisiblePosition, recyclerView)
        val lastExposablePosition = findLastExposable(lastVisiblePosition, firstExposablePosition, recyclerView)
        if (lastExposablePosition < firstExposablePosition) {
            return
        }
        val lastExposedPosition = lastExposedPosition
        val firstExposedPosition = firstExposedPosition
        if (firstExposablePosition == firstExposedPosition && lastExposablePosition == lastExposedPosition) {
            return
        }
        // Scrolled toward the top: expose from the new first up to just before the old first,
        // capped at the last visible position.
        if (firstExposablePosition < firstExposedPosition) {
            val lastVisibleItemPosition: Int = recyclerView.lastVisiblePosition
            val lastNewlyExposed = findLastExposable(min(firstExposedPosition - 1, lastVisibleItemPosition), firstExposablePosition, recyclerView)
            if (firstExposablePosition <= lastNewlyExposed) {
                for (i in firstExposablePosition..lastNewlyExposed) {
                    exposeItemAt(i)
                }
            }
        }
        if (lastExposablePosition > lastExposedPosition) {
            val firstVisibleItemPosition: Int = recyclerView.firstVisiblePosition
            val firstNewlyExposed = findFirstExposable(max(firstVisibleItemPosition, lastExposedPosition + 1), lastExposablePosition, recyclerView)
            if (firstNewlyExposed <= lastExposablePosition) {
                for (i in firstNewlyExposed..lastExposablePosition) {
                    exposeItemAt(i)
                }
            }
        }
        this.firstExposedPosition = firstExposablePosition
        this.lastExposedPosition = lastExposablePosition
    }

    /**
     * 判断指定位置的 item 是否达到曝光条件
     */
    private fun isItemVisibleEnough(rv: RecyclerView, pos: Int): Boolean {
        val itemView = findItemView(rv, pos) ?: return false
        val itemLocInWindow = IntArray(2)
        itemView.getLocationInWindow(itemLocInWindow)
        // 支持业务自定义曝光检查
        if (delegate.layoutConfig.exposeChecker.enabled) {
            val customResult = checkCustomExpose(pos, itemView, itemLocInWindow, rv)
            if (customResult != null) {
                return customResult
            }
        }
        return delegate.layoutConfig.exposeChecker.isExposed(itemView, itemLocInWindow, rv)
    }

    private fun findItemView(rv: RecyclerView, pos: Int): View? {
        return rv.layoutManager?.findViewByPosition(pos)
    }

    private fun checkCustomExpose(
        pos: Int, itemView: View, itemLocInWindow: IntArray,
        rv: RecyclerView
    ): Boolean? {
        val cardAdapter = recyclerView.findAdapterPosition(pos)
        val offsetPosition = if (adapter == null) -1 else adapter.findOffsetPosition(pos)
        val recyclerLocation = delegate.layoutConfig.exposeChecker.recyclerLocation
        // Null when the card offset is unknown, the list location has not been recorded yet by
        // updateWindowLocation, or no card adapter exists; a card check that throws also yields
        // null.
        if (offsetPosition < 0 || recyclerLocation == null || cardAdapter == null) {
            return null
        }
        try {
            return cardAdapter.isValidExpose(
                itemView,
                itemLocInWindow,
                rv,
                recyclerLocation,
                delegate.layoutConfig.exposeChecker.topOffset,
                delegate.layoutConfig.exposeChecker.bottomOffset
            )
        } catch (ignore: Exception) {
        }
        return null
    }

    private fun exposeItemAt(position: Int) {
        val cardAdapter = recyclerView.findAdapterPosition(position) ?: return
        val offsetPosition = if (adapter == null) -1 else adapter.findOffsetPosition(position)
        if (offsetPosition >= 0) {
            exposeItem(cardAdapter, offsetPosition)
        }
    }

    /**
     * Call this when the list is discarded, so a pending layout listener does not stay registered
     * on the view tree.
     */
    fun release() {
        removeLayoutListener()
    }

    private fun removeLayoutListener() {
        try {
            if (layoutListener != null) {
                recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
                layoutListener = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
