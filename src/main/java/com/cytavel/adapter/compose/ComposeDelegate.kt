package com.cytavel.adapter.compose

/**
 * Gives the module view that backs an adapter index of a ComposeRecyclerView, or null when no
 * module stands at that index.
 */
interface ComposeDelegate {
    fun getView(position: Int): BaseView?
}
