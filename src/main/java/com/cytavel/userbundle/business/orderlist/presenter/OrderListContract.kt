/*
 * Defines the contract between the order list screen's view and its presenter. The presenter pages
 * through orders and drives the view: showOrders or showEmpty for a first page, appendOrders for
 * later pages and updateOrders for a silent refresh. finishRefresh and finishLoadMore close each
 * pull gesture.
 */
package com.cytavel.userbundle.business.orderlist.presenter

import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle
import com.cytavel.bundlelibrary.business.presenter.common.ActivityView
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2
import com.cytavel.bundlelibrary.business.presenter.common.ContextView
import com.cytavel.userbundle.business.orderlist.model.Order

interface OrderListContract : PresenterLifecycle {
    interface OrderListView: ContextView, AlertView2, ActivityView {
        fun showEmpty()
        fun showOrders(items: List<Order>)
        /**
         * true when no more pages remain: the no-data footer shows and load-more is off.
         */
        fun setNoMoreData(isNoMore: Boolean)
        fun onRefreshComplete()
        fun appendOrders(list: List<Order>)
        fun finishLoadMore(success: Boolean)
        fun updateOrders(list: List<Order>)
        fun finishRefresh(success: Boolean)
        fun setErrorVisible(visible: Boolean)
    }

    /**
     * sort is the item's position in the list and is sent as order_sort in the click tracking
     * event.
     */
    fun onOrderItemClick(order: Order, sort: Int)
    fun onPullRefresh()
    fun onLoadMore()
    fun openHome()
    fun reload()
    fun refreshQuietly()
    fun detachView()
}
