/*
 * Contract for a recycler of card adapters: set, add or remove items, read the count and items by
 * position, and scroll to a target.
 */
package com.cytavel.library.lego.engine.recycler

import com.cytavel.library.lego.core.BaseCardAdapter
import com.cytavel.library.lego.engine.LayoutConfig

interface LayoutRecycler {

    fun getItemCount(): Int
    fun setConfig(config: LayoutConfig)

    /**
     * The return type is nullable, so callers must handle a missing item.
     */
    fun getItem(position: Int): BaseCardAdapter?

    fun smoothScrollToPosition(target: BaseCardAdapter?, position: Int = 0, offset: Int = 0)

    fun setItems(items: List<BaseCardAdapter>)

    fun addItems(items: List<BaseCardAdapter>)

    fun removeItems(items: List<BaseCardAdapter>?)

    @Deprecated(message = "不再使用")
    fun removeItemAt(index: Int)

}
