/*
 * Base card that tracks exposure through an ExposeTracker and forwards visibility and loading
 * events to the adapter held in callback. Every tracker call is null-safe, so tracking does
 * nothing until init has created the tracker. markLoadStart hides exposure and saves the current
 * item count. A later onVisible uses that count in two-column layouts to choose between a range
 * change and a full refresh.
 */
package com.cytavel.library.lego.core

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.engine.support.ModuleDrawListener
import com.cytavel.library.lego.helper.ExposeTracker
import com.cytavel.library.lego.protocol.RefreshCallbacks
import com.cytavel.library.lego.support.expose.ExposeCheckers

abstract class BaseCard : LayoutBinder {
    private var perfValue: ModuleDrawListener? = null
    private var attached = false

    var callback: BaseCardAdapter? = null

    var layoutConfig: LayoutConfig? = null

    var exposeTracker: ExposeTracker? = null

    private var cachedItemCount = 0

    override val perf: ModuleDrawListener?
        get() = perfValue

    fun setPerf(perf: ModuleDrawListener?) {
        this.perfValue = perf
    }

    override val isAttached: Boolean
        get() = attached

    override fun setAttachedState(isAttached: Boolean) {
        this.attached = isAttached
    }

    /**
     * Returns null while exposeRatio is null, which is the default, so no verdict is given.
     * Otherwise ExposeCheckers decides using that ratio.
     */
    override fun isValidExpose(
        itemView: View,
        itemLocInWindow: IntArray,
        recyclerView: View,
        rvLocInWindow: IntArray,
        startOffset: Int,
        endOffset: Int
    ): Boolean? = exposeRatio?.let { ratio ->
        ExposeCheckers.checkExposed(itemView, itemLocInWindow, recyclerView, rvLocInWindow, startOffset, endOffset, ratio)
    }

    open val exposeRatio: Float?
        get() = null

    open var exposeEnabled = true

    /**
     * Must run before any tracking method has an effect; isSubCard is passed straight to the
     * tracker.
     */
    fun init(exposeCallbacks: LoadStateListener, isSubCard: Boolean = false) {
        exposeTracker = ExposeTracker(exposeCallbacks, isSubCard)
    }

    override fun onBindLayoutView(layoutView: View) {}

    fun onVisible() {
        exposeTracker?.start()
        // Only two-column layouts try the narrower range refresh; every other layout, and a
        // missing config, gets a full refresh.
        if (layoutConfig?.columnCount == 2) {
            refreshIfUnchanged()
        } else {
            notifyRefresh()
        }
    }

    private fun notifyRefresh() {
        callback?.notifyDataSetChanged()
    }

    private fun refreshIfUnchanged() {
        // A count of zero or less means no items were saved by markLoadStart, so there is nothing
        // to compare against. Example: saved 6, now 6 gives notifyItemRangeChanged(0, 6); now 8
        // gives a full refresh.
        if (cachedItemCount <= 0) {
            notifyRefresh()
            return
        }
        val itemCount = getItemCount()
        if (itemCount == cachedItemCount) {
            callback?.notifyItemRangeChanged(0, itemCount)
        } else {
            notifyRefresh()
        }
    }

    /**
     * 隐藏卡片曝光并记录当前条目数
     */
    fun markLoadStart() {
        exposeTracker?.setHidden(true)
        // Read back by refreshIfUnchanged on the next onVisible.
        cachedItemCount = getItemCount()
        onDataChanged()
    }

    protected open fun onDataChanged() = Unit

    fun setTrackingEnabled(state: Boolean) {
        exposeTracker?.setHidden(!state)
    }

    /**
     * Stops tracking first, then fully refreshes the adapter.
     */
    fun onHidden() {
        exposeTracker?.disable()
        notifyCallback(true)
    }

    fun notifyRangeChanged(positionStart: Int, itemCount: Int) {
        // Tracking is disabled before the range update, and nothing here re-enables it.
        exposeTracker?.disable()
        callback?.notifyItemRangeChanged(positionStart, itemCount)
    }

    fun suspendTracking() {
        exposeTracker?.disable()
    }

    fun resumeTracking() {
        exposeTracker?.show()
        notifyCallback(false)
    }

    /**
     * 与 [resumeTracking] 相比无其他刷新操作
     */
    fun resumeTrackingOnly() {
        exposeTracker?.show()
    }

    fun notifyRangeInserted(positionStart: Int, itemCount: Int) {
        // Tracking is re-enabled before new items are inserted.
        exposeTracker?.show()
        callback?.notifyItemRangeInserted(positionStart, itemCount)
    }

    /**
     * With no tracker this reports true.
     */
    fun isExposed(): Boolean = exposeTracker?.isFirstExpose() ?: true

    /**
     * Both onHidden and resumeTracking end in a full adapter refresh here.
     */
    private fun notifyCallback(payload: Boolean) {
        callback?.notifyDataSetChanged()
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {}

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {}

    open fun onDetach() {
        // The tracker is finished before the onCardLoaded hook runs.
        exposeTracker?.finish()
        onCardLoaded()
    }

    open fun onCardLoaded() {}

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {}

    abstract fun getLayout(): LayoutEntity

    override fun getLayoutExtra(): LayoutInterceptorChain? = null

    override fun onUnBindLayoutView(layoutView: View) {}

    override fun onValidExpose(position: Int) {}

    /**
     * False when no tracker exists.
     */
    open val isTracking: Boolean
        get() = exposeTracker?.isExposable() ?: false

    fun startTracking() {
        exposeTracker?.reset()
    }
}
