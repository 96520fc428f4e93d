/*
 * Abstract per-lane card adapter. Subclasses supply view creation, binding, item count and view
 * types. Update notifications and layout-param application are forwarded to a CardDelegate, chosen
 * once at construction from the layout engine. The companion packs a card number and an adapter
 * number into one global id (card × 10,000 + adapter × 1,000), and subclasses use that id as the
 * base offset for view types. Exposure and attach/detach hooks default to doing nothing or
 * returning null, so subclasses opt in.
 */
package com.cytavel.library.lego.core

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.engine.recycler.CardDelegate
import com.cytavel.library.lego.engine.v1.CardAdapterDelegateV1
import com.cytavel.library.lego.engine.v2.ViewAdapterWrapper

/**
 * 泳道卡片适配器
 * - 核心策略由 [delegate] 持有，刷新通知通过 delegate 转发
 */
abstract class BaseCardAdapter(
    /**
     * Card所属Card号
     */
    val cardId: Int,
    /**
     * Card所属Adapter号
     *
     * 排在[Card]中的位置
     */
    val adapterId: Int,
    /**
     * 泳道样式信息
     */
    layoutModel: LayoutEntity,
    /**
     * 布局引擎，决定使用的委托实现
     */
    engine: LayoutConfig.LayoutEngine?,
    /**
     * 卡片标识
     */
    val cardKey: String
) {

    /**
     * 卡片ID映射策略逻辑
     */
    companion object IdFactory {

        /**
         * Each card owns a block of 10,000 ids, so cardId 3 starts at 30,000.
         */
        const val CARD_ID_STEP = 10_000
        /**
         * Each adapter inside a card gets a 1,000-wide slot. adapterId 9 yields offset 9,000,
         * while adapterId 10 would reach 10,000 and decode as the next card, so adapter ids must
         * stay within 0–9.
         */
        const val ADAPTER_ID_STEP = 1_000

        const val INDEX_START = 0
        const val DEFAULT_COLUMNS = 3
        const val DEFAULT_OFFSET = 0

        /** 回落ViewType：[Card] 卡片占位 */
        const val FALLBACK_VIEW_TYPE = 99

        const val BLOCK_SIZE = 100

        const val RESERVED_ID_MAX = 499

        /**
         * 最大子项id
         *
         * 最大300个子项
         */
        val MAX_ITEM_ID: Int get() = ADAPTER_ID_STEP * 3 / 10

        /**
         * Card ID 获取
         */
        fun extractCardId(globalId: Int): Int {
            // Integer division drops the adapter part, for example 34,000 / 10,000 = 3.
            return globalId / CARD_ID_STEP
        }

        /**
         * AdapterId 获取
         */
        fun extractAdapterId(globalId: Int): Int {
            // The remainder strips the card part and the division picks the adapter slot: (34,000
            // % 10,000) / 1,000 = 4.
            return (globalId % CARD_ID_STEP) / ADAPTER_ID_STEP
        }

        /**
         * 生成 globalId；注意不要超过 int 位宽
         */
        fun encodeId(cardId: Int, adapterId: Int): Int {
            // Example: card 3, adapter 4 gives 34,000. A cardId above about 214,748 pushes the
            // product past Int.MAX_VALUE and the result wraps.
            return cardId * CARD_ID_STEP + adapterId * ADAPTER_ID_STEP
        }
    }

    /**
     * 泳道样式信息
     */
    val layoutEntity: LayoutEntity = layoutModel

    /**
     * 由[cardId]与[adapterId]编码得到的全局ID
     */
    val globalId = IdFactory.encodeId(cardId, adapterId)

    /**
     * 偏移基准值：[Card]所在的block起始位置
     */
    protected val baseId: Int get() = globalId

    /**
     * 与[globalId]相同
     */
    val itemBaseId: Int get() = globalId

    /**
     * 是否有显示
     */
    var isAttached: Boolean = false

    /**
     * 根据布局引擎选择的委托对象，负责 applyLayoutParams 与刷新通知
     */
    var delegate: CardDelegate = if (LayoutConfig.LayoutEngine.STAGGER_RV == engine) ViewAdapterWrapper(this) else CardAdapterDelegateV1(this)

    /**
     * 加载状态：-1 未加载，0 已加载
     */
    var status = -1

    /**
     * 卡片标识，卡片结构变更
     */
    var label: String = ""

    /**
     * viewType is the value this adapter's getItemViewType produced, so implementations must be
     * able to map it back to a card-local type.
     */
    abstract fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder

    abstract fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int)

    /**
     * 返回卡片[BaseCardAdapter]内所对应的内容数量，**不包括任何辅助View**
     */
    abstract fun getItemCount3(): Int

    /**
     * The returned value comes back as viewType in createViewHolder. BinderCardAdapter returns
     * globalId plus a local type.
     */
    abstract fun getItemViewType(position: Int): Int

    /**
     * 检查该 View 是否“有效展示”
     *
     * @param itemView 当前要判断的子 View
     * @param itemLocInWindow itemView 在屏幕上的位置 [x, y]
     * @param recyclerView 所属的 RecyclerView
     * @param rvLocInWindow RecyclerView 在屏幕上的位置 [x, y]
     * @param startOffset 父容器的有效区域开始位置
     * @param endOffset 父容器的有效区域结束位置
     */
    open fun isValidExpose(
        itemView: View,
        itemLocInWindow: IntArray,
        recyclerView: View,
        rvLocInWindow: IntArray,
        startOffset: Int,
        endOffset: Int
    ): Boolean? {
        // Null means this adapter gives no exposure verdict of its own; BinderCardAdapter
        // overrides this to ask its binder.
        return null
    }

    open fun onViewRecycled2(holder: RecyclerView.ViewHolder) {

    }

    /**
     * 该 Card 相关的 ViewHolder 进入显示区域时会执行
     */
    open fun onViewAttachedToWindow2(holder: RecyclerView.ViewHolder) {

    }

    /**
     * 该 Card 相关的 ViewHolder 离开显示区域时会执行
     */
    open fun onViewDetachedFromWindow2(holder: RecyclerView.ViewHolder) {

    }

    /**
     * 当前View被完整展示的时候
     */
    open fun onValidExpose(position: Int) {

    }

    /**
     * 内容是否已经加载
     */
    val isReady: Boolean get() = status == 0

    /**
     * All notifications go through the delegate, so the same call works whichever engine
     * implementation was chosen.
     */
    fun notifyDataSetChanged() {
        delegate.notifyDataSetChanged()
    }

    fun setHasStableIds(hasStableIds: Boolean) {
        delegate.setHasStableIds(hasStableIds)
    }

    /**
     * Any Throwable from block, Errors included, is swallowed and replaced by a full refresh of
     * this card.
     */
    fun safeInvoke(block: () -> Unit) {
        try {
            block.invoke()
        } catch (ignore: Throwable) {
            notifyDataSetChanged()
        }
    }

    fun notifyItemChanged(position: Int) {
        delegate.notifyItemChanged(position)
    }

    fun notifyItemInserted(position: Int) {
        delegate.notifyItemInserted(position)
    }

    fun notifyItemRemoved(position: Int) {
        delegate.notifyItemRemoved(position)
    }

    fun notifyItemRangeRemoved(positionStart: Int, itemCount: Int) {
        delegate.notifyItemRangeRemoved(positionStart, itemCount)
    }

    fun notifyItemRangeInserted(positionStart: Int, itemCount: Int) {
        delegate.notifyItemRangeInserted(positionStart, itemCount)
    }

    fun notifyItemRangeChanged(positionStart: Int, itemCount: Int) {
        delegate.notifyItemRangeChanged(positionStart, itemCount)
    }
}
