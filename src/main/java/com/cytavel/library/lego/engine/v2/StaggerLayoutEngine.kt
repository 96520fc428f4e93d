/*
 * Drives a RecyclerView as a vertical staggered grid whose rows come from card adapters held in
 * one LayoutAdapterV2. setConfig must run first, because it creates the layout manager, the
 * adapter and the divider decoration. Until it runs, the item methods do nothing or return null or
 * zero. While the list scrolls, a reflective gap check asks the RecyclerView to recompute
 * decoration insets whenever the grid reports gaps.
 */
package com.cytavel.library.lego.engine.v2

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.cytavel.library.lego.core.BaseCardAdapter
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.engine.recycler.LayoutRecycler
import java.lang.reflect.Method

class StaggerLayoutEngine(rv: RecyclerView) : LayoutRecycler {

    var recyclerView: RecyclerView = rv
    private var adapter: LayoutAdapterV2? = null

    private var layoutManager: StaggeredGridLayoutManager? = null
    private var config: LayoutConfig? = null

    private var checkForGapsMethod: Method? = null
    private var markDecorInsetsDirtyMethod: Method? = null

    override fun setConfig(config: LayoutConfig)  {
        this.config = config
        // The span count is at least two: a gridSpan of 1 gives 2 columns, and a gridSpan of 3
        // gives 3.
        layoutManager = SafeStaggerGridLayoutManager(
            if (config.gridSpan >= 2) config.gridSpan else 2,
            StaggeredGridLayoutManager.VERTICAL
        )

        recyclerView.layoutManager = this.layoutManager
        this.adapter = LayoutAdapterV2(ArrayList(), config)
        recyclerView.adapter = this.adapter
        // Each call to setConfig adds another decoration and, through setupGapFix, another scroll
        // listener; it does not replace the earlier ones.
        recyclerView.addItemDecoration(DividerItemDecoration(this.adapter!!))

        setupGapFix()
    }

    private fun setupGapFix() {
        if (!isEnabled()) return

        // 滚动时瀑布流检测到空隙后, 通过反射标记 ItemDecoration 的 inset 需要重新计算
        runCatching {
            // Both lookups run inside runCatching, so a method that cannot be found leaves its
            // field null, and the listener below then invokes nothing for it.
            checkForGapsMethod = StaggeredGridLayoutManager::class.java.getDeclaredMethod("checkForGaps")
            checkForGapsMethod?.isAccessible = true
            markDecorInsetsDirtyMethod = RecyclerView::class.java.getDeclaredMethod("markItemDecorInsetsDirty")
            markDecorInsetsDirtyMethod?.isAccessible = true
        }

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(rv, dx, dy)
                runCatching {
                    // The method is looked up on StaggeredGridLayoutManager, so it also works on
                    // subclasses such as SafeStaggerGridLayoutManager. A null or non-Boolean
                    // result returns from onScrolled, and any error from invoke is swallowed by
                    // runCatching.
                    val needsUpdate = checkForGapsMethod?.invoke(rv.layoutManager) as? Boolean ?: return
                    if (needsUpdate) {
                        markDecorInsetsDirtyMethod?.invoke(rv)
                    }
                }
            }
        })
    }

    private fun isEnabled(): Boolean {
        return true
    }

    /**
     * addItems appends through addAdapters, while setItems below replaces the adapter list through
     * setAdapters.
     */
    override fun addItems(viewAdapters: List<BaseCardAdapter>) {
        adapter?.addAdapters(viewAdapters)
    }

    override fun setItems(viewAdapters: List<BaseCardAdapter>) {
        adapter?.setAdapters(viewAdapters)
        updateSpanCount(viewAdapters)
    }

    override fun removeItems(viewAdapters: List<BaseCardAdapter>?) {
        adapter?.removeAdapters(viewAdapters)
    }

    private fun updateSpanCount(viewAdapters: List<BaseCardAdapter>) {
        // The new span count is taken from marginBottom of the first grid layout entity, and with
        // no grid card it is 0, which leaves the manager alone. For example, a marginBottom of 4
        // with a gridSpan of 2 installs a 4-column manager, while a value of 2 keeps the current
        // one.
        val newSpanCount = viewAdapters.firstOrNull { it.layoutEntity.isGrid() }?.layoutEntity?.marginBottom ?: 0
        if (newSpanCount > 0 && newSpanCount != (config?.gridSpan ?: 0)) {
            recyclerView.layoutManager = StaggeredGridLayoutManager(newSpanCount, RecyclerView.VERTICAL)
        }
    }

    override fun removeItemAt(index: Int) { }

    override fun getItem(position: Int): BaseCardAdapter? {
        return adapter?.getViewAdapterAt(position)
    }

    override fun getItemCount(): Int = adapter?.data?.size ?: 0

    override fun smoothScrollToPosition(adapter: BaseCardAdapter?, index: Int, wrap: Int) {
        adapter ?: return
        // Converts the card adapter and its index into a flat position. Positions outside 0 until
        // the attached adapter's item count are dropped, and a missing adapter also returns early.
        val adapterPosition = this.adapter?.toAdapterPosition(adapter, index) ?: return
        if (adapterPosition < 0 || adapterPosition >= (recyclerView.adapter?.itemCount ?: return)) return
        recyclerView.smoothScrollToPosition(adapterPosition)
    }
}
