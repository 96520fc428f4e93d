/*
 * Loads the user's order list in cursor-based pages and passes results and tracking events to the
 * view. Construction loads the first page, and loadFirstPage clears the cursor and cancels running
 * requests. loadMore sends the lastOrderId saved from the previous page. Every request runs on the
 * presenter's coroutine and leaves the view alone when the response is cancelled. View calls go
 * through a nullable reference, so responses that arrive after detachView change nothing.
 */
package com.cytavel.userbundle.business.orderlist.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.base.TokenInvalidPresenter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.networking.http.core.awaitHiResponseWithCallback
import com.cytavel.router.Router
import com.cytavel.userbundle.business.orderlist.api.OrderListApi
import com.cytavel.userbundle.business.orderlist.model.Order
import com.cytavel.userbundle.business.orderlist.model.OrderListRequest
import com.cytavel.userbundle.gateway.ServiceFactory2
import kotlinx.coroutines.launch

class OrderListPresenter2(
    context: Context,
    view: OrderListContract.OrderListView?
) : TokenInvalidPresenter(context, view), OrderListContract {

    var view: OrderListContract.OrderListView? = view
    /**
     * Running position counter for exposure events. It is reset to 0 when a non-empty first page
     * arrives and rises by one for each exposed order.
     */
    private var orderSort: Int = 0
    /**
     * Paging cursor: empty requests the first page, otherwise it holds the last order id returned
     * by the previous page.
     */
    private var lastOrderId: String = ""

    init {
        lastOrderId = ""
        UbtUtil.addPlatformPageView("APP_我的_我的订单_全部", null)
        loadFirstPage()
    }

    private fun resetState() {
        lastOrderId = ""
        // Cancels in-flight loads so that a stale load-more cannot append onto a freshly reloaded
        // list.
        coroutine.cancelChildren()
        view?.setNoMoreData(false)
    }

    private fun loadFirstPage() {
        resetState()
        coroutine.launch {
            val api = ServiceFactory2.getService(OrderListApi::class.java)
                .getOrderList(OrderListRequest())
            val response = api.awaitHiResponseWithCallback(this@OrderListPresenter2)

            if (response.isSuccess) {
                view?.setErrorVisible(false)
                view?.finishRefresh(true)
                val orders = response.data.orderList
                // An empty first page clears the list before the empty state shows, and the cursor
                // stays empty.
                if (orders.isNullOrEmpty()) {
                    view?.showOrders(emptyList())
                    view?.showEmpty()
                } else {
                    // Restarting at 0 makes exposure positions count from the top, so a 10-order
                    // page is tracked as 0 to 9.
                    orderSort = 0
                    exposeOrders(orders)
                    view?.onRefreshComplete()
                    view?.showOrders(orders)
                    lastOrderId = response.data.lastOrderId
                }
            } else if (!response.isCanceled) {
                view?.setErrorVisible(true)
                view?.finishRefresh(false)
            }
        }
    }

    private fun loadMore() {
        coroutine.launch {
            val api = ServiceFactory2.getService(OrderListApi::class.java)
                .getOrderList(OrderListRequest(lastOrderId = lastOrderId))
            val response = api.awaitHiResponseWithCallback(this@OrderListPresenter2)

            if (response.isSuccess) {
                val orders = response.data.orderList
                view?.finishLoadMore(true)
                // An empty page marks the end of the data. finishLoadMore has already run, so the
                // load-more ends as successful before the no-data footer shows.
                if (orders.isNullOrEmpty()) {
                    view?.setNoMoreData(true)
                } else {
                    exposeOrders(orders)
                    view?.appendOrders(orders)
                    lastOrderId = response.data.lastOrderId
                }
            } else if (!response.isCanceled) {
                // A failed page ends the load-more as failed.
                view?.finishLoadMore(false)
            }
        }
    }

    override fun onOrderItemClick(order: Order, sort: Int) {
        trackOrderClick(order, sort)
        // Only a String stored under the url key of businessParams is routed. Any exception from
        // reading it or routing is swallowed, so a bad item does not break the click.
        try {
            val model = order.businessParams
            if (model != null && model.containsKey("url")) {
                val event = model["url"]
                if (event is String) {
                    UrlRouter.from(context).url(event).start()
                }
            }
        } catch (ignore: Exception) {
        }
    }

    override fun onPullRefresh() {
        UbtUtil.addPlatformClickBtn("APP_我的_我的订单_全部", "APP_我的_我的订单_全部_下拉刷新", null)
        loadFirstPage()
    }

    override fun onLoadMore() {
        UbtUtil.addPlatformClickBtn("APP_我的_我的订单_全部", "APP_我的_我的订单_全部_上滑加载", null)
        loadMore()
    }

    override fun openHome() {
        Router.createPathRequest(context, "/app/home")
            // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP
            .setIntentFlags(335544320)
            .putExtra("bottomTab", "travel")
            .start()
    }

    override fun reload() {
        loadFirstPage()
    }

    /**
     * Re-fetches the first page without resetting the cursor, cancelling requests or sending
     * exposure events. Failures and empty results leave the shown list as it is.
     */
    override fun refreshQuietly() {
        coroutine.launch {
            val api = ServiceFactory2.getService(OrderListApi::class.java)
                .getOrderList(OrderListRequest())
            val response = api.awaitHiResponseWithCallback(this@OrderListPresenter2)
            if (response.isSuccess) {
                view?.setErrorVisible(false)
                view?.finishRefresh(true)
                val orders = response.data.orderList
                if (!orders.isNullOrEmpty()) {
                    view?.updateOrders(orders)
                }
            }
        }
    }

    fun trackOrderClick(item: Order, sort: Int) {
        UbtTracker.getInstance().track(ClickButtonEvent("platform", "platform_APPorder", "platform_orderclick").apply {
            putBusinessInfo("order_id", item.orderId)
            putBusinessInfo("business_name", item.businessText)
            putBusinessInfo("order_status", item.statusText)
            putBusinessInfo("order_sort", sort)
        })
    }

    private fun exposeOrders(
        list: List<Order>?
    ) {
        // Each order uses one orderSort value, so a later page continues the numbering: after 0 to
        // 9, the next 5 orders get 10 to 14.
        list?.forEach {
            UbtTracker.getInstance().track(ExposeEvent("platform", "platform_APPorder", "platform_orderclick", "platform_orderclick", 1).apply {
                putBusinessInfo("order_id", it.orderId)
                putBusinessInfo("order_sort", orderSort++)
                putBusinessInfo("order_status", it.statusText)
                putBusinessInfo("business_name", it.businessText)
            })
        }
    }

    /**
     * Pending responses still complete after this, but every view call becomes a no-op.
     */
    override fun detachView() {
        view = null
    }
}
