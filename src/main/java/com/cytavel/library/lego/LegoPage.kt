/*
 * A list page that builds an ordered chain of adapters: an optional header patch adapter, the
 * page's own body adapter, then one adapter per sub binder. refresh, onCreate and show record item
 * counts and the showInvoked flag. show then picks either a range-changed notify on the body
 * adapter or a full notifyDataSetChanged over every adapter. afterDataRefresh uses the same state
 * to call show itself when the count changed and show was not invoked since the last create or
 * refresh.
 */
package com.cytavel.library.lego

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.util.LegoLog
import com.cytavel.library.lego.core.BaseCard
import com.cytavel.library.lego.core.BaseCardAdapter
import com.cytavel.library.lego.core.LayoutBinder
import com.cytavel.library.lego.core.LayoutCardAdapter
import com.cytavel.library.lego.core.LayoutInterceptorChain
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.core.LoadMoreController
import com.cytavel.library.lego.core.SimpleCard
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.engine.support.ModuleDrawListener
import com.cytavel.library.lego.helper.PatchCardAdapter
import com.cytavel.library.lego.support.expose.ExposeCheckers

/**
 * 每一个列表页面是一个 LayoutCard
 */
abstract class LegoPage : LayoutCard(), LayoutBinder {
    /**
     * This is the body adapter built by createAdapters; it stays null until then, so every notify
     * through it is skipped before that.
     */
    var viewAdapter: BaseCardAdapter? = null
    /**
     * Holds header, body and sub adapters in that order; if the list is empty, getAdapters builds
     * it.
     */
    var cardAdapters: MutableList<BaseCardAdapter> = mutableListOf()

    protected var headerBinder: SimpleCard? = null
    private var headerAdapter: PatchCardAdapter? = null

    // 子卡片，其 adapter 追加到当前 adapter 之后
    protected var subBinders: MutableList<BaseCard>? = null

    /**
     * 上次刷新时的count值
     */
    private var lastCountWhenRefresh: Int = 0
    /**
     * Holds the item count at the last full notify; onDetachPage sets it to -1, so the next showV1
     * notifies even when the count is 0.
     */
    private var lastItemCount: Int = 0

    // 是否已调用过 show
    private var showInvoked: Boolean = false


    override fun getMultiViewType(position: Int): Int {
        return super<LayoutBinder>.getMultiViewType(position)
    }

    override fun onCreate() {
        super.onCreate()
        // Seeds the baseline that isCountChangeNotShow and showV1 compare against.
        this.lastItemCount = getItemCount()
        this.headerAdapter?.setVisibleState(getItemCountExcludePatchItems())

        this.showInvoked = false
    }

    /**
     * 返回除了补丁item，其余的item数量
     */
    protected fun getItemCountExcludePatchItems(): Int {
        // Patch adapters are left out, so the header does not count itself; for example, header 1
        // + body 5 + sub 3 gives 8.
        return cardAdapters.filterNot {
            it is PatchCardAdapter // 补丁item
        }.map { it.getItemCount3() }.sum()
    }

    override fun refresh() {
        super.refresh()
        this.showInvoked = false
        this.headerBinder?.markLoadStart()
        // This baseline lets refreshPoorNotifyShow detect an unchanged count after the reload.
        this.lastCountWhenRefresh = getItemCount()
        this.subBinders?.forEach {
            it.markLoadStart()
        }
    }

    /**
     * 设置顶部 Header
     */
    fun setHeader(headerBinder: SimpleCard) {
        this.headerBinder = headerBinder
    }

    /**
     * 添加一个子 binder
     */
    fun addSubBinder(c: BaseCard?) {
        // A null card is ignored, and the list is created on first use.
        if (c == null) {
            return
        }

        if (this.subBinders == null) {
            this.subBinders = mutableListOf()
        }
        this.subBinders!!.add(c)
    }

    /**
     * 添加子 binder
     */
    fun addSubBinders(binders: List<BaseCard>?) {
        // A null or empty list is ignored.
        if (binders.isNullOrEmpty()) {
            return
        }

        if (this.subBinders == null) {
            this.subBinders = mutableListOf()
        }
        this.subBinders!!.addAll(binders)
    }

    override fun createAdapters(layoutConfig: LayoutConfig?) {
        // When layoutConfig is null, every adapter gets a null layout engine.
        val layout = layout()
        layout.applyConfig(layout, layoutConfig)
        layoutTypeValue = layout.type

        val createAdapters = mutableListOf<BaseCardAdapter>()

        var adapterStatus = 0
        // header 功能
        this.headerBinder?.apply {
            this.layoutConfig = layoutConfig
            this.setPerf(this@LegoPage.performance)

            // The header adapter is built with the page id and copies the page layout's column and
            // row counts.
            val innerLabel = this@LegoPage.id
            val headerAdapter = PatchCardAdapter(
                this, innerLabel,
                adapterStatus++, false, layoutConfig?.layoutEngine,
                this.getLayout().apply {
                    this.columnCount = layout.columnCount
                    this.rowCount = layout.rowCount
                }, this@LegoPage.key
            )

            // The header's callback becomes its adapter, which smoothScrollToPositionBaseBinder
            // passes on as the scroll target.
            this@apply.callback = headerAdapter
            this@LegoPage.headerAdapter = headerAdapter
            createAdapters.add(headerAdapter)
        }

        // body 本身的 adapter
        val viewAdapter = LayoutCardAdapter(
            this, id, adapterStatus++, layout,
            layoutConfig?.layoutEngine, key
        )
        this.viewAdapter = viewAdapter
        createAdapters.add(viewAdapter)

        // 其他子模块
        val subAdapters = mutableListOf<BaseCardAdapter>()
        this.subBinders?.forEach {
            // Each sub adapter is built from the sub card's own layout, with the page's column and
            // row counts copied onto it.
            val innerLabel = id
            val subAdapter = LayoutCardAdapter(
                it, innerLabel, adapterStatus++,
                it.getLayout().apply {
                    this.columnCount = layout.columnCount
                    this.rowCount = layout.rowCount
                },
                layoutConfig?.layoutEngine, key
            )

            it.callback = subAdapter
            it.layoutConfig = layoutConfig
            it.setPerf(performance)
            subAdapters.add(subAdapter)
        }
        if (subAdapters.isNotEmpty()) {
            createAdapters.addAll(subAdapters)
        }

        // After construction, each adapter's status is reset to its list index and its label to
        // pageKey; for example, header, body and two subs get statuses 0, 1, 2 and 3.
        val label = pageKey
        // 最后一个 Adapter 为 isAttached =true
        createAdapters.lastOrNull()?.isAttached = true
        // 为每一个子 adapter 设置 status、lbl, 相对位置
        createAdapters.forEachIndexed { index, adapter ->
            adapter.status = index
            adapter.label = label
        }

        // Replaces any previous adapter list wholesale.
        this.cardAdapters = createAdapters
    }

    override fun getAdapters(): MutableList<BaseCardAdapter> {
        if (cardAdapters.isEmpty()) {
            // Builds the adapters lazily through the no-argument createAdapters call on first
            // request.
            createAdapters()
        }
        return cardAdapters
    }

    override fun show() {
        super.show()

        this.showInvoked = true
        // Only two-column configs try the lighter range-changed path; all other configs take the
        // full notify.
        if (layoutConfig?.columnCount == 2) {
            refreshPoorNotifyShow()
        } else {
            showV1()
        }
    }

    /**
     * 主要针对局部刷新
     */
    private fun refreshPoorNotifyShow() {
        // Without a context, or while the Activity is finishing, nothing is notified.
        context ?: return

        (context as? Activity)?.takeIf { it.isFinishing }?.let {
            return
        }

        // Pages that implement LoadMoreController always take the full path.
        if (this is LoadMoreController) {//加载更多仍然走正常流程
            showV1()
            return
        }
        //小于0 走老逻辑， 等于0是首次加载
        if (lastCountWhenRefresh <= 0) {
            showV1()
            return
        }
        // Only an unchanged count reaches the partial path; for example, 20 at refresh and 20 now
        // rebinds body rows 0 to 19, while 24 now falls back to showV1.
        val cur = getItemCount()
        //数据出现变化时
        if (cur != lastCountWhenRefresh) {
            showV1()
            return
        }

        LegoLog.logWithTag("legotest", id, key, "refreshPoorNotifyShow 0-", cur,
            viewAdapter?.adapterId)

        try {
            //数据没发生变化
            viewAdapter?.notifyItemRangeChanged(0, cur)
        } catch (e: Exception) {
            //有异常回退到老流程
            showV1()
        }

    }

    private fun showV1() {
        context ?: return

        (context as? Activity)?.takeIf { it.isFinishing }?.let {
            return
        }

        // The header's exposure is updated before the empty check, so it is refreshed even when no
        // notify follows.
        val now = getItemCount()
        //刷新 Header 的曝光状态
        headerAdapter?.onExposeChanged(getItemCountExcludePatchItems())

        // Skips notifying when the page was empty and is still empty.
        if (now == 0 && lastItemCount == 0) {
            return
        }
        // 有数据，进行刷新
        lastItemCount = now
        notifyDataChange()
    }

    /**
     * Public entry for a full refresh of every adapter.
     */
    fun notifyDataChange() {
        LegoLog.logWithTag("legotest", id, key, "[notifyDataChange]")

        notifyV1()
    }

    private fun notifyV1() {
        // Each adapter gets notifyDataSetChanged except a patch adapter whose SimpleCard has
        // exposure enabled; that header is updated only through onExposeChanged in showV1.
        this.cardAdapters.forEach {
            if (it is PatchCardAdapter) {// patch item 开启曝光时跳过刷新
                val cb = it.binder
                if (cb is SimpleCard && cb.exposeEnabled) {
                    return@forEach
                }
            }
            it.notifyDataSetChanged()
        }
    }

    override fun notifyChange(position: Int) {//当前的位置是 没添加header的位置
        super.notifyChange(position)
        // Only the body adapter is notified, so position is relative to it.
        viewAdapter?.notifyItemChanged(position)
    }

    protected open fun notifyChange() {
        val count = getItemCount()
        // An empty page does nothing; otherwise every body row is rebound.
        if (count <= 0) {
            return
        }

        LegoLog.logWithTag("legolego", key, "-notify current only-")
        this.viewAdapter?.notifyItemRangeChanged(0, count)
    }

    protected open fun safeNotifyChange(notifyCurrent: Boolean) {
        // With notifyCurrent, a body-only range refresh is tried first and show is the fallback on
        // exception; otherwise show runs directly.
        if (notifyCurrent) {
            // 通过调用当前模组的局部刷新
            try {
                notifyChange()
            } catch (e: Exception) {
                // 降级处理，直接使用show()
                show()
            }
        } else {
            // 直接调用刷新模组
            show()
        }
    }

    protected open fun notifyItemRangeChanged(positionStart: Int, itemCount: Int) {
        LegoLog.logWithTag(
            "legotest", id, key, "[notifyItemRangeChanged]",
            positionStart, itemCount
        )
        // Positions are relative to the body adapter.
        this.viewAdapter?.notifyItemRangeChanged(positionStart, itemCount)
    }

    protected open fun notifyItemRangeInsert(positionStart: Int, itemCount: Int) {
        LegoLog.logWithTag("legotest", id, key, "[notifyItemRangeInsert]", positionStart, itemCount)

        // A non-positive count or a negative start is ignored.
        if (itemCount <= 0) {
            return
        }

        if (positionStart < 0) {
            return
        }

        this.viewAdapter?.notifyItemRangeInserted(positionStart, itemCount)
    }

    override val perf: ModuleDrawListener?
        get() = performance

    override val isAttached: Boolean
        get() = isAttachState

    override fun setAttachedState(isAttached: Boolean) {
        // Attach state is kept in the inherited isAttachState rather than in a private flag.
        isAttachState = isAttached
    }

    override fun getLayoutExtra(): LayoutInterceptorChain? = null

    override fun onBindLayoutView(layoutView: View) {
    }

    override fun onUnBindLayoutView(layoutView: View) {
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {}

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {}

    fun updateHeader() {
        // Only the header adapter is told to become invisible.
        this.headerAdapter?.onInvisible()
    }

    override fun afterDataRefresh() {
        super.afterDataRefresh()
        // This covers data that changes without a show call; only stagger or grid engines are
        // refreshed here.
        if (isCountChangeNotShow(getItemCount())) { // 页面数据发生变化
            //流式的情况下 未调用show时 调用
            if (LayoutConfig.LayoutEngine.STAGGER_RV == layoutConfig?.layoutEngine) {
                show()
            } else if (layoutConfig?.isGridLayout == true) {
                show()
            }
        }
    }

    /**
     * 数量变化，但是又未调用Page的notify时
     */
    private fun isCountChangeNotShow(cur: Int): Boolean {
        val schemaV2 = layoutConfig

        // Once show has run since the last create or refresh, it is not triggered again here.
        if (showInvoked) {
            return false
        }

        // A null config or any column count other than 0 or 2 gives false; for example,
        // columnCount 2, lastItemCount 10 and cur 12 gives true.
        return when (schemaV2?.columnCount) {
            0 -> cur != lastItemCount
            2 -> {
                cur != lastItemCount
            }
            else -> false
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {}

    override fun onDetachPage() {
        super.onDetachPage()
        // The -1 sentinel keeps showV1 from skipping its notify on the next show.
        lastItemCount = -1
    }

    /**
     * The default null skips the exposure check, as in LegoCard.
     */
    open fun getValidExposeRate(): Float? = null

    override fun onValidExpose(position: Int) {
    }

    override fun isValidExpose(
        itemView: View,
        itemLocInWindow: IntArray,
        recyclerView: View,
        rvLocInWindow: IntArray,
        startOffset: Int,
        endOffset: Int
    ) =                 getValidExposeRate()?.let {
        ExposeCheckers.checkExposed(
            itemView, itemLocInWindow, recyclerView, rvLocInWindow, startOffset, endOffset,
            it
        )
    }

    fun smoothScrollToPosition(position: Int, pxOffset: Int = 0) {
        (parent as? LegoRecyclerView)?.run {
            smoothScrollToPosition(viewAdapter, position, pxOffset)
        }
    }

    fun smoothScrollToPositionBaseBinder(
        position: Int,
        pxOffset: Int = 0,
        layoutBinder: SimpleCard
    ) {
        (parent as? LegoRecyclerView)?.run {
            // The position is relative to the adapter held in the given card's callback.
            smoothScrollToPosition(layoutBinder.callback, position, pxOffset)
        }
    }
}
