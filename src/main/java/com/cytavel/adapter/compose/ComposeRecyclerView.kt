/*
 * Stacks several ordinary adapters into one scrolling list by wrapping each in a WrapAdapter and
 * handing the wrappers to a ComposeAdapter, which a SafeVirtualLayoutManager lays out. The
 * wrapAdapters list mirrors the delegate's adapter order, so the positions taken by removeAdapter
 * and removeAllAdapter and returned by findAdapterPosition all index the same sequence.
 * nextAdapterIndex gives each wrapper its own index, which WrapAdapter uses to keep view types
 * from different adapters apart. removeAdapter only queues a wrapper, and removeWaitList later
 * removes all queued wrappers from the delegate. The footer is shown through the delegate, and the
 * loading state goes through an optional LoadFooterHolder.
 */
package com.cytavel.adapter.compose

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.cytavel.adapter.compose.widget.SafeVirtualLayoutManager

class ComposeRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    /**
     * Every add and remove must update this list and the delegate in the same order, or indices
     * from findAdapterPosition stop matching.
     */
    private val wrapAdapters = mutableListOf<WrapAdapter<out ViewHolder>>()

    /**
     * Starts at 1 and only grows, even after removals, so no two wrappers share an index; an index
     * of 0 would put a leading zero in WrapAdapter's combined view type, which is lost when that
     * string is parsed back to an Int.
     */
    private var nextAdapterIndex = 1
    /**
     * Lazy, but first read in init, so it is built during construction, before delegateAdapter
     * needs it.
     */
    private val manager: SafeVirtualLayoutManager by lazy {
        SafeVirtualLayoutManager(context).apply {
            setInitialPrefetchItemCount(4)
        }
    }
    private val delegateAdapter: ComposeAdapter by lazy {
        ComposeAdapter(manager)
    }
    private var footerHolder: LoadFooterHolder? = null
    private val removedAdapters = mutableListOf<WrapAdapter<out ViewHolder>>()

    init {
        layoutManager = manager
        adapter = delegateAdapter
        setItemViewCacheSize(10)
        // Only view type 0 is capped at 10 recycled holders; every other type keeps the pool's
        // default cap.
        setRecycledViewPool(RecyclerView.RecycledViewPool().apply {
            setMaxRecycledViews(0, 10)
        })

        layoutAnimation = null
    }

    fun addAdapter(adapter: RecyclerView.Adapter<out ViewHolder>) {
        addAdapter(adapter, LinearLayoutHelper())
    }

    /**
     * Appends at the end of both the local list and the delegate.
     */
    fun addAdapter(adapter: RecyclerView.Adapter<out ViewHolder>, layoutHelper: LayoutHelper) {
        val wrapAdapter =
            WrapAdapter(adapter, layoutHelper, nextAdapterIndex)
        nextAdapterIndex += 1
        wrapAdapters.add(wrapAdapter)
        delegateAdapter.addAdapter(wrapAdapter)
    }

    fun addAdapter(pos: Int, adapter: RecyclerView.Adapter<out ViewHolder>, layoutHelper: LayoutHelper) {
        val wrapAdapter =
            WrapAdapter(adapter, layoutHelper, nextAdapterIndex)
        nextAdapterIndex += 1
        // A pos past the end appends locally; for example, with 2 wrappers and pos 5 the wrapper
        // goes to index 2, while the delegate still receives the raw pos.
        if (wrapAdapters.size < pos) {
            wrapAdapters.add(wrapAdapter)
        } else {
            wrapAdapters.add(pos, wrapAdapter)
        }
        delegateAdapter.addAdapter(pos, wrapAdapter)
    }

    fun addAdapters(adapters: List<Pair<RecyclerView.Adapter<out ViewHolder>, LayoutHelper>>) {
        // Inserts at position 0 in both the delegate adapter and the local list, keeping their
        // orders in step.
        addAdapters(0, adapters)
    }

    /**
     * Example: adding A, B, C at pos 1 into [X, Y] inserts at 1, 2, 3 and gives [X, A, B, C, Y];
     * minOf clamps a pos beyond the end, so the wrappers are appended in order. The delegate gets
     * all of them in one call.
     */
    fun addAdapters(pos: Int, adapters: List<Pair<RecyclerView.Adapter<out ViewHolder>, LayoutHelper>>) {
        val list = mutableListOf<DelegateAdapter.Adapter<*>>()
        adapters.forEach {
            val wrapAdapter =
                WrapAdapter(it.first, it.second, nextAdapterIndex)
            nextAdapterIndex += 1
            wrapAdapters.add(minOf(pos + list.size, wrapAdapters.size), wrapAdapter)
            list.add(wrapAdapter)
        }
        delegateAdapter.addAdapters(pos, list)
    }

    /**
     * pos is a flat row position. indexOf returns -1 when no adapter covers it (the pair is null)
     * or when the adapter was already taken out of wrapAdapters by removeAdapter but is still
     * waiting in the delegate.
     */
    fun findAdapterPosition(pos: Int): Int {
        val adapterWithPosAndOffset =
            delegateAdapter.findAdapterByPosition(pos)?.second
        return wrapAdapters.indexOf(adapterWithPosAndOffset)
    }

    /**
     * Returns the delegate's item count, which is a number of rows, not of adapters.
     */
    fun getAdapterCount(): Int {
        return delegateAdapter.itemCount
    }

    fun smoothToPosition(pos: Int) {
        manager.scrollToPositionWithOffset(pos, 0)
    }

    fun smoothToPositionWithOffset(pos: Int, offset: Int) {
        manager.scrollToPositionWithOffset(pos, offset)
    }

    // Only queues the adapter; it leaves the delegate adapter in removeWaitList()
    fun removeAdapter(pos: Int) {
        // The wrapper leaves wrapAdapters at once, so later indices shift immediately while its
        // rows stay on screen until removeWaitList runs.
        val wrapAdapter = wrapAdapters[pos]
        removedAdapters.add(wrapAdapter)
        wrapAdapters.removeAt(pos)
    }

    fun removeWaitList() {
        // With nothing queued it returns before any notify, so no full refresh happens.
        if (removedAdapters.isEmpty()) {
            return
        }
        val list = mutableListOf<DelegateAdapter.Adapter<*>>()
        removedAdapters.forEach {
            list.add(it)
        }
        delegateAdapter.removeAdapters(list)
        removedAdapters.clear()
        delegateAdapter.notifyDataSetChanged()
    }

    /**
     * Removes size consecutive wrappers starting at start, without the queue. Removing at start
     * size times works because each removal shifts the next one down; for example, start 2 and
     * size 3 removes the old indices 2, 3 and 4.
     */
    internal fun removeAllAdapter(start: Int, size: Int) {
        val list = mutableListOf<DelegateAdapter.Adapter<*>>()
        for (i in start until (start + size)) {
            list.add(wrapAdapters[i])
        }
        for (i in 0 until size) {
            wrapAdapters.removeAt(start)
        }
        delegateAdapter.removeAdapters(list)
        delegateAdapter.notifyDataSetChanged()
    }

    @Deprecated("请替换成setFooterViewHolder")
    fun setFooterView(view: View) {
        delegateAdapter.footerView = view
    }

    fun setFooterViewHolder(footer: LoadFooterHolder) {
        delegateAdapter.footerView = footer.getFooterView()
        // setFooterView never sets footerHolder, so onLoading, loadEnd and noLoading reach a
        // holder only if one was set here.
        footerHolder = footer
    }

    fun showFooter(show: Boolean) {
        // The whole list is refreshed so the delegate re-reads its count with or without the
        // footer row.
        delegateAdapter.footerEnabled = show
        delegateAdapter.notifyDataSetChanged()
    }

    fun showFooter(): Boolean {
        return delegateAdapter.footerEnabled
    }

    fun onLoading() {
        footerHolder?.showLoading()
    }

    fun loadEnd() {
        footerHolder?.showLoadEnd()
    }

    fun noLoading() {
        footerHolder?.hideLoading()
    }
}
