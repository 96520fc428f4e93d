/*
 * Flattens an ordered list of card adapters into one RecyclerView adapter. Each absolute position
 * belongs to the card whose running item-count range contains it, and locateItem finds that card
 * by a linear scan. View type, binding and holder lifecycle calls are forwarded to that card with
 * its card-relative position. Cards attached here get a weak back-reference in their
 * ViewAdapterWrapper delegate. Their per-item notifications come back through it and are shifted
 * by the card's start offset before reaching RecyclerView. Incremental notifications go through
 * runProtected, while adding, replacing and removing cards call notifyDataSetChanged.
 */
package com.cytavel.library.lego.engine.v2

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.core.BaseCardAdapter
import com.cytavel.library.lego.core.PositionResolver
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.util.Analytics
import com.cytavel.library.lego.util.LegoLog
import java.lang.ref.WeakReference

/*****
 * @description:
 *
 * 定义单个里面只有一个adapter
 * 由于只有一个Adapter，主要处理RecyclerView的各种Adapter相关的事件
 * 只处理View相关的，不处理LayoutHelper部分
 *
 * viewAdapter的增量更新依赖notifyItemChanged等及类似函数
 * 其他核心函数：
 *  onBindViewHolder
 *  onCreateViewHolder
 *  onViewAttachedToWindow
 *  onViewDetachedFromWindow
 *  onViewRecycled
 *
 */
class LayoutAdapterV2(
    val data: MutableList<BaseCardAdapter>, val config: LayoutConfig
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), PositionResolver {

    /**
     * Returns the index inside the owning card, or -1 when the absolute position is negative or
     * past the last card.
     */
    override fun findOffsetPosition(absolutePosition: Int): Int {
        val (offsetPosition, _) = locateItem(absolutePosition) ?: return -1
        return offsetPosition
    }

    /**
     * Returns null for the same out-of-range positions.
     */
    fun getViewAdapterAt(position: Int): BaseCardAdapter? {
        val (_, adapter) = locateItem(position) ?: return null
        return adapter
    }

    // ============================== START ==============================
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The view type is matched to a card by its decoded cardId and adapterId. If no card
        // matches, or the card returns null, a holder around an empty View is returned, so
        // RecyclerView never receives null.
        val target = findViewAdapterByType(viewType)
        return target?.createViewHolder(parent, viewType) ?: SimpleViewHolder(View(parent.context))
    }

    private fun findViewAdapterByType(viewType: Int): BaseCardAdapter? {
        // Returns the first card whose two ids both match; the decoding is repeated for each
        // element but yields the same values each time.
        return data.firstOrNull {
            val cardId = BaseCardAdapter.extractCardId(viewType)
            val adapterId = BaseCardAdapter.extractAdapterId(viewType)
            cardId == it.cardId && adapterId == it.adapterId
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Positions outside every card report Int.MAX_VALUE without asking any card.
        val (offsetPosition, viewAdapter) = locateItem(position) ?: return Int.MAX_VALUE
        return viewAdapter.getItemViewType(offsetPosition)
    }

    /*
     * position 可能超出当前所有 card 的 item 总数，先做范围判断
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // itemCount sums all card counts on each call, so this check and locateItem each walk
        // data.
        if (position < 0 || position >= itemCount) return
        val result = locateItem(position)
        if (result != null) {
            val (offsetPosition, viewAdapter) = result
            viewAdapter.bindViewHolder(holder, offsetPosition)
        }
    }

    // ============================== END ==============================


    fun locateItem(position: Int): Pair<Int, BaseCardAdapter>? {
        // Example with card counts 3, 2 and 4: position 4 passes card one (end 3), lands in card
        // two (end 5 > 4) and yields (1, card two). Position 9 reaches end 9 without a match and
        // returns null. A card with zero items never matches, because its end equals its start.
        if (position < 0) return null
        var start = 0
        for (viewAdapter in data) {
            val end = start + viewAdapter.getItemCount3()
            if (end > position) {
                return Pair(position - start, viewAdapter)
            }
            start = end
        }
        return null
    }

    // 这里返回所有的Adapter的count之和
    override fun getItemCount(): Int {
        // Uses getItemCount3 like locateItem does, so while counts are unchanged, a position below
        // this total resolves to a card.
        var count = 0
        data.forEach {
            count += it.getItemCount3()
        }
        return count
    }

    fun addAdapters(viewAdapters: List<BaseCardAdapter>) {
        // Logs with the first element's cardKey, so the list is expected to be non-empty.
        LegoLog.logWithTag("legotest", viewAdapters[0].cardKey, "engine2, addAdapters, [notifyDataSetChanged]")
        attachAdapters(viewAdapters)
    }

    private fun attachAdapters(viewAdapters: List<BaseCardAdapter>) {
        viewAdapters.run {
            // Each card whose delegate is a ViewAdapterWrapper gets a weak back-reference, so its
            // notify calls route to this adapter without keeping the adapter alive.
            forEach {
                (it.delegate as? ViewAdapterWrapper)?.adapterRef = WeakReference(this@LayoutAdapterV2)
            }
            // New cards are appended after existing ones, so earlier positions keep their offsets.
            this@LayoutAdapterV2.data.addAll(viewAdapters)
        }
        notifyDataSetChanged()
    }

    fun setAdapters(viewAdapters: List<BaseCardAdapter>) {
        // clearAdapters detaches the old back-references and empties data without notifying; the
        // single notifyDataSetChanged in attachAdapters covers both steps.
        clearAdapters()
        LegoLog.logWithTag("legotest", "engine2, setAdapters, [notifyDataSetChanged]")
        attachAdapters(viewAdapters)
    }

    /**
     * Does not notify RecyclerView by itself. Clearing each reference means a dropped card's later
     * notifications no longer reach this adapter.
     */
    fun clearAdapters() {
        data.forEach {
            (it.delegate as? ViewAdapterWrapper)?.adapterRef = null
        }
        data.clear()
    }

    // 未找到对应的 viewAdapter 时返回 0
    private fun getAdapterOffset(viewAdapter: BaseCardAdapter): Int {
        // Sums the counts of the cards before the first one with the same cardId and adapterId,
        // matching by ids and not by identity. With counts 3, 2 and 4, the third card's offset is
        // 5.
        var offset = 0
        for (findAdapter in data) {
            if (findAdapter.cardId == viewAdapter.cardId
                && findAdapter.adapterId == viewAdapter.adapterId
            ) {
                return offset
            }
            offset += findAdapter.getItemCount3()
        }
        return 0
    }

    fun notifyAdapterChanged(viewAdapter: BaseCardAdapter) {
        // A card-wide change refreshes every card, not just the one passed in.
        LegoLog.logWithTag("legotest", viewAdapter.cardKey, viewAdapter.itemBaseId, "[notifyDataSetChanged]")
        notifyDataSetChanged()
    }

    fun notifyViewAdapterItemChanged(
        viewAdapter: BaseCardAdapter, position: Int
    ) {
        LegoLog.logWithTag("legotest", viewAdapter.cardKey, viewAdapter.itemBaseId, "[notifyItemChanged]", "position", position)
        runProtected {
            // Example: item 2 of a card starting at offset 5 becomes absolute position 7.
            notifyItemChanged(getAdapterOffset(viewAdapter) + position)
        }
    }

    // 局部刷新出错时上报并改为全量刷新，开启日志时直接抛出
    private inline fun runProtected(function: () -> Unit) {
        try {
            function()
        } catch (ex: Exception) {
            if (LegoLog.isLogEnabled()) {
                throw ex
            } else {
                Analytics.reportEvent("protectNotify", "", ex)
                notifyDataSetChanged()
            }
        }
    }

    fun notifyViewAdapterItemInserted(
        viewAdapter: BaseCardAdapter, position: Int
    ) {
        LegoLog.logWithTag(
            "legotest",
            viewAdapter.cardKey,
            viewAdapter.itemBaseId,
            "[notifyItemInserted] position",
            position
        )
        runProtected {
            // The offset depends only on the cards before this one, so this card's own count
            // change does not shift it.
            notifyItemInserted(getAdapterOffset(viewAdapter) + position)
        }
    }

    fun notifyViewAdapterItemRemoved(
        viewAdapter: BaseCardAdapter, position: Int
    ) {
        LegoLog.logWithTag("legotest", viewAdapter.cardKey, viewAdapter.itemBaseId, "[notifyItemRemoved]", "position", position)
        runProtected {
            // Only earlier cards feed the offset, so this card's updated count does not move the
            // translated position.
            notifyItemRemoved(getAdapterOffset(viewAdapter) + position)
        }
    }

    fun notifyViewAdapterRangeRemoved(
        viewAdapter: BaseCardAdapter, positionStart: Int, itemCount: Int
    ) {
        LegoLog.logWithTag(
            "legotest",
            viewAdapter.cardKey,
            viewAdapter.itemBaseId,
            "[notifyItemRangeRemoved]",
            "positionStart",
            positionStart,
            "itemCount",
            itemCount
        )
        runProtected {
            // Only positionStart is shifted; itemCount passes through unchanged.
            notifyItemRangeRemoved(getAdapterOffset(viewAdapter) + positionStart, itemCount)
        }
    }

    fun notifyViewAdapterRangeInserted(
        viewAdapter: BaseCardAdapter, positionStart: Int, itemCount: Int
    ) {
        LegoLog.logWithTag(
            "legotest",
            viewAdapter.cardKey,
            viewAdapter.itemBaseId,
            "[notifyItemRangeInserted]",
            "positionStart",
            positionStart,
            "itemCount",
            itemCount
        )
        runProtected {
            notifyItemRangeInserted(getAdapterOffset(viewAdapter) + positionStart, itemCount)
        }
    }

    fun notifyViewAdapterRangeChanged(
        viewAdapter: BaseCardAdapter, positionStart: Int, itemCount: Int
    ) {
        LegoLog.logWithTag(
            "legotest",
            viewAdapter.cardKey,
            viewAdapter.itemBaseId,
            "[notifyItemRangeChanged]",
            "positionStart",
            positionStart,
            "itemCount",
            itemCount
        )
        runProtected {
            // Same translation as the other range calls: only positionStart gets the card offset.
            notifyItemRangeChanged(getAdapterOffset(viewAdapter) + positionStart, itemCount)
        }
    }


    /**
     * A null list does nothing, and each removed card is followed by its own full refresh.
     */
    fun removeAdapters(childAdapters: List<BaseCardAdapter>?) {
        childAdapters?.forEach { adapter ->
            LegoLog.logWithTag(
                "legotest", adapter.cardKey, adapter.itemBaseId, "[removeAdapters] count", adapter.getItemCount3()
            )
            removeAdapter(adapter)
            notifyDataSetChanged()
        }
    }

    private fun removeAdapter(viewAdapter: BaseCardAdapter?) {
        viewAdapter ?: return
        (viewAdapter.delegate as? ViewAdapterWrapper)?.adapterRef = null
        // Removal uses the list's equality check, and only the first equal entry is removed.
        data.remove(viewAdapter)
    }

    // ============================== START ==============================
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // layoutPosition is resolved against the current card list, so the call goes to whichever
        // card owns that position now. A position outside every card skips the card-level
        // callback.
        getViewAdapterAt(holder.layoutPosition)?.onViewAttachedToWindow2(holder)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        getViewAdapterAt(holder.layoutPosition)?.onViewDetachedFromWindow2(holder)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        // Same routing as attach: a holder whose layoutPosition falls in no card gets no
        // card-level recycle call.
        getViewAdapterAt(holder.layoutPosition)?.onViewRecycled2(holder)
    }
    // ============================== END ==============================

    fun toAdapterPosition(
        viewAdapter: BaseCardAdapter, position: Int
    ): Int {
        // Converts a card-relative position to an absolute one; a card not in data gets offset 0,
        // so the result then equals position.
        return getAdapterOffset(viewAdapter) + position
    }

}
