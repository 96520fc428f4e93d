/*
 * Collects the item views of a banner module in one shared list: onCreate hands that list to the
 * listener, and onViewRemoved drops a view from it before notifying the listener.
 */
package com.cytavel.adapter.compose

import android.view.View

abstract class BaseBannerView : BaseBannerViews() {

    private val list: MutableList<View> by lazy {
        ArrayList<View>()
    }

    private fun getViewList(): MutableList<View> {
        return list
    }

    override fun onCreate() {
        super.onCreate()
        dispatchViews()
    }

    override fun getViews(): List<View> {
        val viewList = getViewList()
        // The list is never cleared, so each call adds one more item view and returns the same
        // list object.
        viewList.add(createItemView())
        return viewList
    }

    override fun onViewRemoved(view: View) {
        getViewList()
            .takeIf { it.contains(view) }
            ?.remove(view)
        super.onViewRemoved(view)
    }

    abstract fun createItemView(): View
}
