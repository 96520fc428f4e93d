/*
 * Defines the contract between an order list screen and its presenter. The presenter takes user
 * actions such as the first load by status, retry, pull refresh, load more and order clicks, and
 * pushes results back through the nested view. That view can replace, append or clear the list,
 * show an empty view, and switch its refresh, loading, error and empty states.
 */
package com.cytavel.userbundle.business.orderlist.presenter

import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle
import com.cytavel.bundlelibrary.business.presenter.common.ActivityView
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2
import com.cytavel.bundlelibrary.business.presenter.common.ContextView
import com.cytavel.user.service.services.orderlist.OrderStatus
import com.cytavel.userbundle.business.orderlist.model.Order

interface OrderListPresenter : PresenterLifecycle {
    /**
     * With no argument, the load covers the all-orders status key.
     */
    fun initData(status: String = OrderStatus.ALL_ORDER.key)
    fun jumpToHome()
    fun onRetry()
    fun detach()
    fun onReload()
    fun onPullRefresh()
    fun onLoadMore()
    fun onOrderClick(order: Order, position: Int)
    fun getStatusDesc():String
    fun trackOrderExpose(order: Order?, position: Int)
    fun resetPaging()

    interface OrderListView : ContextView, AlertView2, ActivityView {
        fun showOrderList(orderList: List<Order>, copyWriterContent: String? = "")
        fun appendOrderList(orderList: List<Order>)
        fun clearOrderList()
        fun showEmptyView(copyWriterContent: String? = "")

        @Deprecated("")
        fun showOrders(orderList: List<Order>)

        fun setRefreshState(enable: Boolean)

        fun setLoadingState(enable: Boolean)

        fun setErrorState(enable: Boolean)


        fun setEmptyState(enable: Boolean)
    }
}
