/*
 * Runs a LegoRecyclerView on vlayout. setConfig installs the lazily built SafeVirtualLayoutManager
 * and LayoutAdapterV1 and registers a scroll listener; nothing is shown until that has happened.
 * setItems, addItems and removeItems turn card adapters into their CardAdapterDelegateV1 delegates
 * and refresh the whole list. getItem and smoothScrollToPosition map between flat positions and
 * cards. Behind feature flags, the listener has the staggered helper recorded by
 * CardAdapterDelegateV1 check for gaps while scrolling.
 */
package com.cytavel.library.lego.engine.v1

import android.annotation.SuppressLint
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper
import com.cytavel.library.lego.util.isFlagEnabled
import com.cytavel.library.lego.util.isFlagTrue
import com.cytavel.library.lego.core.BaseCardAdapter
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.engine.recycler.LayoutRecycler
import com.cytavel.adapter.compose.widget.SafeVirtualLayoutManager

/**
 * [VirtualLayoutManager]实现的布局引擎
 *
 * @property recyclerView 承载的列表
 */
class VirtualLayoutEngine(var recyclerView: LegoRecyclerView) : LayoutRecycler {

    /**
     * The manager is created on first use with the RecyclerView's context, and 4 items are
     * prefetched.
     */
    private val layoutManager by lazy {
        SafeVirtualLayoutManager(recyclerView.context).apply {
            setInitialPrefetchItemCount(4)
        }
    }
    private val layoutAdapter by lazy {
        LayoutAdapterV1(layoutManager)
    }

    override fun setConfig(config: LayoutConfig) {
        recyclerView.layoutManager = layoutManager

        recyclerView.adapter = layoutAdapter
        // Each setConfig call adds one more listener, and the flags are read again on every event.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (isStaggerOptEnabled()) {
                    realignStaggerGaps(recyclerView)
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE && isStaggerOptV2Enabled()) {
                    requestLayoutIfStagger(recyclerView)
                }
            }

            // Requests a layout when the last visible item belongs to a STAGGER card. It runs only
            // when scrolling stops and the v2 flag is on.
            @Deprecated("没发现有实际效果")
            private fun requestLayoutIfStagger(view: RecyclerView) {
                val layoutManager = view.layoutManager
                if (layoutManager !is LinearLayoutManager) {
                    return
                }
                val itemPosition = layoutManager.findLastVisibleItemPosition()

                // recyclerView here is the engine's LegoRecyclerView, not the view parameter; it
                // maps the flat position to the card adapter that owns it.
                val cardAdapter = recyclerView.findAdapterPosition(itemPosition)
                if (LayoutType.STAGGER == cardAdapter?.layoutEntity?.type) {
                    view.requestLayout()
                }
            }


            private fun realignStaggerGaps(view: RecyclerView) {
                val layoutManager = view.layoutManager
                if (layoutManager !is LinearLayoutManager) {
                    return
                }
                val itemPosition = layoutManager.findLastVisibleItemPosition()

                val cardAdapter = recyclerView.findAdapterPosition(itemPosition)
                // This runs on every scroll event. Nothing happens if the delegate is not a
                // CardAdapterDelegateV1, if no helper was recorded, or if the helper has already
                // been collected.
                if (LayoutType.STAGGER == cardAdapter?.layoutEntity?.type) {
                    (cardAdapter?.delegate as? CardAdapterDelegateV1)?.layoutHelperRef?.get()
                        ?.let {
                            (it as? StaggeredGridLayoutHelper)?.invokeCheckForGaps()
                        }
                }

            }

            private fun isStaggerOptEnabled(): Boolean {
                return isFlagTrue("lego_opt_stagger")
            }

            private fun isStaggerOptV2Enabled(): Boolean {
                return isFlagEnabled("lego_opt_stagger_v2")
            }

            private fun StaggeredGridLayoutHelper.invokeCheckForGaps() {
                // The method is looked up on StaggeredGridLayoutHelper itself, so it is found even
                // when the instance is a subclass.
                val checkForGapsMethod = StaggeredGridLayoutHelper::class.java.getDeclaredMethod(
                    "checkForGaps"
                )
                checkForGapsMethod.isAccessible = true
                checkForGapsMethod.invoke(this)
            }
        })
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun setItems(viewAdapters: List<BaseCardAdapter>) {
        layoutAdapter.run {
            // setAdapters replaces the current adapters, and addAdapters below appends to them.
            // Delegates that are not CardAdapterDelegateV1 are dropped without notice.
            setAdapters(toCardAdapters(viewAdapters))
            notifyDataSetChanged()
        }
    }

    private fun toCardAdapters(viewAdapters: List<BaseCardAdapter>): List<DelegateAdapter.Adapter<RecyclerView.ViewHolder>> {
        return viewAdapters.mapNotNull { it.delegate as? CardAdapterDelegateV1 }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun addItems(viewAdapters: List<BaseCardAdapter>) {
        layoutAdapter.run {
            // New delegates go after the existing ones, followed by a full refresh.
            addAdapters(toCardAdapters(viewAdapters))
            notifyDataSetChanged()
        }
    }

    override fun getItem(i: Int): BaseCardAdapter? {
        // vlayout returns null for a position outside every sub-adapter. Otherwise second is the
        // sub-adapter, and only a CardAdapterDelegateV1 yields a card.
        val findAdapterByPosition = layoutAdapter.findAdapterByPosition(i)
        return if (null != findAdapterByPosition) {
            (findAdapterByPosition.second as? CardAdapterDelegateV1)?.viewAdapter
        } else {
            null
        }
    }

    override fun getItemCount(): Int {
        return layoutAdapter.itemCount
    }

    /**
     * 滚动到指定卡片
     * @param card 卡片
     */
    override fun smoothScrollToPosition(card: BaseCardAdapter?, position: Int, offset: Int) {
        if (null == card) {
            return
        }
        // trueP ends at the flat index of the card's first item. It starts at -1, adds each
        // earlier card's item count, and adds 1 on the match. For example, with counts 3 and 2 and
        // the second card as target: -1 + 3 = 2, then 3.
        var trueP = -1
        for (index in 0 until layoutAdapter.adaptersCount) {
            val adapterByIndex =
                layoutAdapter.findAdapterByIndex(index).let {
                    (it as? CardAdapterDelegateV1)?.viewAdapter
                }
            if (adapterByIndex != null) {
                if (adapterByIndex.cardId == card.cardId && adapterByIndex.adapterId == card.adapterId) {
                    trueP++
                    break
                }
                trueP += adapterByIndex.getItemCount3()
            }
        }

        // This happens when the matched card is last and empty: counts 3 and 0 give 3, which
        // equals itemCount, so 2 is used.
        if (trueP >= layoutAdapter.itemCount) {
            trueP--
        }
        // With no cards, trueP stays -1 and nothing scrolls. An unmatched card ends on the last
        // item of the last card walked.
        if (trueP < 0) {
            return
        }
        // Jumps without animation, placing the item offset pixels from the start edge.
        layoutManager.scrollToPositionWithOffset(trueP, offset)
    }

    override fun removeItemAt(index: Int) {
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun removeItems(cardAdapters: List<BaseCardAdapter>?) {
        // Null or empty input returns without a refresh.
        if (cardAdapters.isNullOrEmpty()) {
            return
        }
        layoutAdapter.run {
            removeAdapters(toCardAdapters(cardAdapters))
            notifyDataSetChanged()
        }
    }

}
