/*
 * Connects a LayoutBinder to BaseCardAdapter. View types are the binder's local types shifted by
 * globalId, and creation subtracts that shift before asking the binder's interceptor chain first
 * and the binder second. Binding also lets the chain claim the holder first; otherwise it applies
 * layout params through the delegate and passes data binding to the binder. Bad types from the
 * binder throw when logging is on and otherwise degrade to TYPE_SIMPLE.
 */
package com.cytavel.library.lego.core

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.util.Analytics
import com.cytavel.library.lego.util.LegoLog

/**
 * 泳道卡片适配器
 * - 负责把[LayoutBinder]的卡片逻辑接入[BaseCardAdapter]
 */
abstract class BinderCardAdapter(
    cardId: Int,
    adapterId: Int,
    layoutBinder: LayoutBinder,
    layoutModel: LayoutEntity,
    engine: LayoutConfig.LayoutEngine?,
    cardKey: String
) : BaseCardAdapter(
    cardId,
    adapterId,
    layoutModel,
    engine,
    cardKey
) {
    val binder: LayoutBinder = layoutBinder

    init {
        // The range check only runs when logging is enabled; with logging off, any adapterId is
        // accepted.
        if (adapterId !in 0..9 && LegoLog.isLogEnabled()) {
            throw RuntimeException("adapterId必须是 [0-9]")
        }
    }

    protected fun createCardViewHolder(
        parent: ViewGroup,
        binder: LayoutBinder,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Reverses getItemViewType, for example global 34,005 with baseId 34,000 gives local 5.
        val localViewType = toLocalPosition(viewType)
        return this.binder.getLayoutExtra()?.createViewHolder(parent, localViewType)
            ?: if (FALLBACK_VIEW_TYPE == localViewType) {
                // fake占位
                SimpleViewHolder(View(parent.context))
            } else {
                // Reached only for local types other than 99. Because FALLBACK_VIEW_TYPE equals
                // TYPE_SIMPLE, positions clamped to TYPE_SIMPLE never get here and receive an
                // empty View instead.
                binder.onCreateViewHolder(localViewType)
            }
    }

    override fun isValidExpose(
        itemView: View,
        itemLocInWindow: IntArray,
        recyclerView: View,
        rvLocInWindow: IntArray,
        startOffset: Int,
        endOffset: Int
    ): Boolean? {
        return binder.isValidExpose(
            itemView,
            itemLocInWindow,
            recyclerView,
            rvLocInWindow,
            startOffset,
            endOffset
        )
    }

    override fun onValidExpose(position: Int) {
        binder.onValidExpose(position)
    }

    /**
     * Called with a global view type; it is only correct for values produced by this same
     * adapter's getItemViewType.
     */
    protected fun toLocalPosition(position: Int): Int {
        return position - baseId
    }

    /**
     * Example: globalId 34,000 and binder type 5 give 34,005. Local types stay at most 99, well
     * below the 1,000-wide slot, so adapters in one card never collide.
     */
    override fun getItemViewType(position: Int): Int {
        // 以卡片全局ID为基础，偏移卡片内视图类型
        return baseId + getViewType(position)
    }

    /**
     * A type from the interceptor chain takes precedence and is returned without clamping or range
     * checks.
     */
    protected fun getViewType(position: Int): Int {
        // 拦截器给出的类型直接使用
        binder.getLayoutExtra()?.getViewType(position)?.let { return it }
        val viewType = try {
            val multiViewType = binder.getMultiViewType(position)
            // Negative values or values above 90 become TYPE_SIMPLE, so 95 becomes 99, and the
            // reserved 91 and 92 are clamped as well.
            if (multiViewType < 0 || multiViewType > LayoutBinder.TYPE_CARD_MAX) {
                LayoutBinder.TYPE_SIMPLE
            } else {
                multiViewType
            }
        } catch (e: Exception) {
            // 默认类型
            if (LegoLog.isLogEnabled()) {
                // With logging on, the binder's exception propagates; otherwise it is reported and
                // the position falls back to TYPE_SIMPLE.
                throw e
            } else {
                Analytics.reportEvent(
                    "getViewType",
                    "",
                    e
                )
            }
            LayoutBinder.TYPE_SIMPLE
        }
        if (LegoLog.isLogEnabled()) {
            // After clamping, the only out-of-range value that can arrive here is 99. With logging
            // on, any out-of-range binder type therefore ends in this exception.
            if (viewType !in 0..LayoutBinder.TYPE_CARD_MAX) {
                LegoLog.logDefault("viewType必须在[0-[", LayoutBinder.TYPE_CARD_MAX, "]之间")
                throw RuntimeException("viewType必须在[0-[${LayoutBinder.TYPE_CARD_MAX}]之间")
            }
        }
        return viewType
    }

    protected fun bindCardViewHolder(
        holder: RecyclerView.ViewHolder,
        binder: LayoutBinder,
        position: Int
    ) {
        // 子card拦截器
        if (this.binder.getLayoutExtra()?.bindViewHolder(holder, position) == true) {
            // Holders claimed by an interceptor still get layout params, but
            // binder.onBindViewHolder is skipped.
            bindItemView(holder, position)
            return
        }
        // Recomputes the local type. Type 99 skips both layout params and binder binding, matching
        // the empty placeholder created for it.
        val viewType = getViewType(position)
        // 占位类型不绑定数据
        if (FALLBACK_VIEW_TYPE == viewType) return
        // 绑定itemView特征
        bindItemView(holder, position)
        // 绑定视图数据
        binder.onBindViewHolder(
            holder,
            position,
            viewType
        )
    }

    private fun bindItemView(holder: RecyclerView.ViewHolder, position: Int) {
        val itemView = holder.itemView
        // A maxWidth of 0 or less becomes -2, the value of ViewGroup.LayoutParams.WRAP_CONTENT.
        val width = layoutEntity.maxWidth.takeIf { it > 0 } ?: -2
        layoutItemView(itemView, width, position)
    }

    private fun layoutItemView(view: View, width: Int, position: Int) {
        delegate.applyLayoutParams(
            view,
            width,
            position
        )
    }


    /**
     * 返回卡片[Card]实际的内容数量
     */
    override fun getItemCount3(): Int {
        // Counts only the binder's items, with no offset or extra views.
        return binder.getItemCount()
    }
}
