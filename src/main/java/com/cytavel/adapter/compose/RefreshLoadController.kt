package com.cytavel.adapter.compose

import androidx.recyclerview.widget.RecyclerView

/**
 * Contract for a list module that supplies its layout, adapter, and refresh and load-more
 * lifecycle.
 */
interface RefreshLoadController {

    fun layout(): LayoutConfig2

    fun getAdapter(): RecyclerView.Adapter<*>

    fun refresh()

    fun refreshComplete()

    fun loadMore()

    fun loadEnd()

    val canLoadMore: Boolean

    fun resetRefresh()
}
