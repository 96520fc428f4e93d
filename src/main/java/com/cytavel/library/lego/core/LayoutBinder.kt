/*
 * Contract that card code implements: item count, local view types, holder creation and binding,
 * exposure checks, attach state, optional interceptors and a perf listener. Local types 0–90 are
 * for custom use, and 91, 92 and 99 are set aside. BinderCardAdapter adds a global offset, clamps
 * out-of-range types to TYPE_SIMPLE, and treats 99 as an empty placeholder that is never passed to
 * onCreateViewHolder or onBindViewHolder.
 */
package com.cytavel.library.lego.core

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.engine.support.ModuleDrawListener

/**
 * 泳道卡片开发协议
 */
interface LayoutBinder {

    companion object ViewTypes {

        /**
         * 已有ViewType分配定义
         * @see TYPE_NONE 类型0，默认为空占位
         * @see TYPE_SIMPLE 类型99，默认占位，接入方可根据需要主动使用
         * @see TYPE_CARD_MAX 自定义类型上限，超出范围按[TYPE_SIMPLE]处理
         */
        /**
         * 默认空占位
         */

        const val TYPE_NONE = 0

        /**
         * Card通用占位ViewType
         */
        const val TYPE_RESERVED_91 = 91

        /**
         * Card通用占位ViewType
         */
        const val TYPE_RESERVED_92 = 92

        /**
         * 默认占位，业务方可直接使用
         */
        const val TYPE_SIMPLE = 99

        /**
         * 最大自定义view type值
         */
        const val TYPE_CARD_MAX = 90
    }

    /**
     * When null, LayoutCardAdapter skips all perf callbacks and exception marking.
     */
    val perf: ModuleDrawListener?

    /**
     * 返回卡片内指定位置的ViewType，取值范围为[0, [TYPE_CARD_MAX]]
     * @see ViewTypes
     */
    fun getMultiViewType(position: Int = 0): Int {
        // The default gives type 0 for every position, so single-type binders need not override
        // it, and 0 passes the range check.
        return ViewTypes.TYPE_NONE
    }

    /**
     * 卡片内的内容数量
     */
    fun getItemCount(): Int

    fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        viewType: Int
    )

    /**
     * Card的内容展示有效位置
     * @param position 卡片内有效位置。有效位置是[0, [itemCount])
     */
    fun onValidExpose(position: Int)

    fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder

    fun isValidExpose(
        itemView: View,
        itemLocInWindow: IntArray,
        recyclerView: View,
        rvLocInWindow: IntArray,
        startOffset: Int,
        endOffset: Int
    ): Boolean?

    /**
     * 卡片拦截器链，可为空
     */
    fun getLayoutExtra(): LayoutInterceptorChain?

    fun onBindLayoutView(layoutView: View)

    fun onUnBindLayoutView(layoutView: View)

    /**
     * 是否已有ViewHolder处于显示区域
     */
    val isAttached: Boolean

    /**
     * LayoutCardAdapter reads isAttached and calls this right after the attach or detach callback.
     * Implementations must store the value so isAttached reflects it, or the callbacks repeat for
     * every holder.
     */
    fun setAttachedState(isAttached: Boolean)

    /**
     * 单个ViewHolder回调
     */
    fun onViewRecycled(holder: RecyclerView.ViewHolder)

    fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder)

    fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder)
}
