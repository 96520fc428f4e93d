/*
 * Concrete BinderCardAdapter that wraps creation and binding with perf listener calls. When
 * logging is off, it turns failures into a placeholder. A failed creation returns an
 * ExceptionViewHolder, which binding later recognises and skips. Attach and detach reach the
 * binder only on state changes, tracked through the binder's own isAttached flag.
 */
package com.cytavel.library.lego.core

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.helper.ExceptionViewHolder
import com.cytavel.library.lego.util.LegoLog

class LayoutCardAdapter(
    layoutBinder: LayoutBinder,
    cardId: Int,
    adapterId: Int,
    layoutEntity: LayoutEntity,
    engine: LayoutConfig.LayoutEngine?,
    cardKey: String
) : BinderCardAdapter(
    cardId,
    adapterId,
    layoutBinder,
    layoutEntity,
    engine,
    cardKey
) {

    override fun createViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // onRetry marks the start; success ends with onCancel, while failure calls
        // markModuleDrawException instead.
        binder.perf?.onRetry()
        try {
            val holder = createCardViewHolder(
                parent,
                binder,
                viewType
            )
            binder.perf?.onCancel()
            return holder
        } catch (e: Exception) {
            if (LegoLog.isLogEnabled()) {
                // With logging on, the exception propagates out of creation; otherwise it is
                // printed and recorded and a blank holder is returned.
                throw e
            }
            e.printStackTrace()
            binder.perf?.markModuleDrawException(
                e,
                "createCardView"
            )
        }
        // if error, return a dummy view holder
        return ExceptionViewHolder(View(parent.context))
    }

    override fun bindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // Holders from the failed-creation path stay unbound, so the binder never sees them.
        if (holder is ExceptionViewHolder) {
            return
        }
        binder.perf?.onReset()
        try {
            bindCardViewHolder(
                holder,
                binder,
                position
            )
            // onReset precedes the bind and onFinish follows only a successful bind.
            binder.perf?.onFinish()
        } catch (e: Exception) {
            if (LegoLog.isLogEnabled()) {
                throw e
            }
            e.printStackTrace()
            binder.perf?.markModuleDrawException(
                e,
                "bindCardView"
            )
        }
    }

    /**
     * 在卡片回收时会用到
     */
    override fun onViewRecycled2(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled2(holder)
        // Forwarded for every recycled holder, independent of the attach state.
        binder.onViewRecycled(holder)
    }

    /**
     * 该 Card 相关的 ViewHolder 进入显示区域时会执行，第一个 Holder 进入后会执行 [LayoutBinder.onViewAttachedToWindow] 函数
     */
    override fun onViewAttachedToWindow2(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow2(holder)
        // Only the transition counts: if three holders attach in a row, the binder is called once.
        if (!binder.isAttached) {
            binder.onViewAttachedToWindow(holder)
            binder.setAttachedState(true)
        }
    }

    /**
     * 该 Card 相关的 ViewHolder 离开显示区域时会执行，已处于显示状态时会执行 [LayoutBinder.onViewDetachedFromWindow] 函数
     */
    override fun onViewDetachedFromWindow2(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow2(holder)
        // The first holder to detach flips the state, even while other holders of this card stay
        // on screen, so the next attaching holder triggers attach again.
        if (binder.isAttached) {
            binder.onViewDetachedFromWindow(holder)
            binder.setAttachedState(false)
        }
    }
}
