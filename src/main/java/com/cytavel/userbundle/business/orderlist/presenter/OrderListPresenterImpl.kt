/*
 * Loads a user's orders page by page for one status and hands them to the attached view, recording
 * an analytics event for each order shown or clicked. First loads, retries, reloads and pull
 * refreshes all go through loadOrderList, which clears the paging cursor and cancels running child
 * coroutines before starting again. Load more sends the stored lastOrderId as its cursor. The
 * status and cursor fields are shared by every request. The exposure counter numbers orders across
 * the first page and each appended page, and it restarts at zero only when a non-empty first page
 * arrives.
 */
package com.cytavel.userbundle.business.orderlist.presenter

import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.base.TokenInvalidPresenter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.networking.http.core.awaitHiResponseWithCallback
import com.cytavel.router.Router
import com.cytavel.user.service.services.orderlist.OrderStatus
import com.cytavel.userbundle.business.orderlist.api.OrderListApi
import com.cytavel.userbundle.business.orderlist.model.Order
import com.cytavel.userbundle.business.orderlist.model.OrderListRequest
import com.cytavel.userbundle.business.orderlist.presenter.OrderListPresenter.OrderListView
import com.cytavel.userbundle.gateway.ServiceFactory2
import com.cytavel.userbundle.utils.TrackGate
import kotlinx.coroutines.launch

class OrderListPresenterImpl(context: Context, view: OrderListView?) : TokenInvalidPresenter(context, view), OrderListPresenter {

    /**
     * Nullable because detach clears it, so every view update goes through a safe call and becomes
     * a no-op afterwards.
     */
    var view: OrderListView? = view
    /**
     * Paging cursor for the next load-more request. It is empty after resetPaging and is replaced
     * only by responses that hold a non-empty page.
     */
    private var lastOrderId = ""
    /**
     * Set by initData and reused by retry, reload, pull refresh, load more and the status lookups.
     */
    private var status = OrderStatus.ALL_ORDER.key
    // 当前顺序曝光
    private var position = 0


    /**
     * Stores the status before loading so that later reloads and load-more requests use the same
     * filter.
     */
    override fun initData(status: String) {
        this.status = status
        TrackGate.trackUnlessDisabled {
            UbtUtil.addPlatformPageView("APP_我的_我的订单_全部",null)
        }
        loadOrderList(status)
    }

    override fun jumpToHome() {
        Router.createPathRequest(context, "/app/home")
            .setIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .putExtra("bottomTab", "travel")
            .start()

    }

    override fun getStatusDesc(): String {
        // An unknown key and the all-orders key both give an empty string; any other matching
        // status gives its desc.
        val find = OrderStatus.values().firstOrNull { it.key == status } ?: return ""
        return if (find == OrderStatus.ALL_ORDER) {
            ""
        } else find.desc
    }

    private fun loadOrderList(status: String) {
        // Cancels requests still in flight, including load more, so their results do not mix with
        // the new first page.
        resetPaging()
        coroutine.launch { //整个请求过程的生命周期，用于取消请求
            val orderListRequest = OrderListRequest(orderStatus = status)

            val response =
                ServiceFactory2.instance.create(OrderListApi::class.java).getOrderList(orderListRequest).awaitHiResponseWithCallback(this@OrderListPresenterImpl)

            // A cancelled response changes nothing. This is the path taken when a newer load has
            // called resetPaging.
            if (response.isSuccess) {
                view?.setLoadingState(true)
                val orderList = response.data.orderList
                // A null or empty page still replaces the list with an empty one before the empty
                // view is shown. The cursor stays empty from resetPaging.
                if (orderList.isNullOrEmpty()) {
                    view?.showOrderList(mutableListOf(), response.data.bottomContent)
                    view?.showEmptyView(response.data.bottomContent)
                } else {
                    // Restarts numbering for the new first page: 10 orders get positions 0 to 9,
                    // and the next appended page starts at 10.
                    position = 0
                    orderList.exposeOrders()
                    view?.clearOrderList()
                    view?.showOrderList(orderList, response.data.bottomContent)
                    lastOrderId = response.data.lastOrderId
                }
            } else if (!response.isCanceled) {
                view?.setErrorState(true)
                view?.setLoadingState(false)
            }
        }
    }

    override fun resetPaging() {
        lastOrderId = ""
        coroutine.cancelChildren()
    }

    private fun loadMore() {
        coroutine.launch {
            // Sends the cursor from the last non-empty page together with the current status.
            val orderListRequest = OrderListRequest(lastOrderId, orderStatus = status)

            val response =
                ServiceFactory2.instance.create(OrderListApi::class.java).getOrderList(orderListRequest).awaitHiResponseWithCallback(this@OrderListPresenterImpl)

            if (response.isSuccess) {
                view?.setRefreshState(true)
                val orderList = response.data.orderList
                if (orderList.isNullOrEmpty()) {
                    // An empty page sets the empty state and keeps the old cursor, so another load
                    // more asks for the same page.
                    view?.setEmptyState(true)
                } else {
                    view?.setEmptyState(false)
                    orderList.exposeOrders()
                    view?.appendOrderList(orderList)
                    lastOrderId = response.data.lastOrderId
                }
            } else if (!response.isCanceled) {
                view?.setRefreshState(false)
            }
        }
    }

    override fun onOrderClick(order: Order, position: Int) {
        trackOrderClick(order, position)
        // Routes only when businessParams holds a "url" key whose value is a String. Any other
        // value is ignored, and any exception is caught with no further action.
        try {
            val extraMap = order.businessParams
            if (extraMap?.containsKey("url") == true) {
                val url = extraMap["url"]
                if (url is String) {
                    UrlRouter.from(context).setUrl(url).start()
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Retry and reload both rerun the first-page load with the stored status.
     */
    override fun onRetry() {
        loadOrderList(status)
    }

    override fun onReload() {
        loadOrderList(status)
    }

    /**
     * Records the pull-refresh click, then reloads from the first page.
     */
    override fun onPullRefresh() {
        TrackGate.trackUnlessDisabled {
            UbtUtil.addPlatformClickBtn("APP_我的_我的订单_全部", "APP_我的_我的订单_全部_下拉刷新", null)
        }
        loadOrderList(status)
    }

    override fun onLoadMore() {
        TrackGate.trackUnlessDisabled {
            UbtUtil.addPlatformClickBtn("APP_我的_我的订单_全部", "APP_我的_我的订单_全部_上滑加载", null)
        }
        loadMore()
    }

    /**
     * After this, responses still arriving update no view, although exposure events are still
     * tracked.
     */
    override fun detach() {
        view = null
    }

    private fun trackOrderClick(item: Order, pos: Int) {
        TrackGate.trackUnlessDisabled {
            // Carries the list position, status text, order id, business text and status index.
            // The event is marked encrypted before it is tracked.
            val event = ClickButtonEvent("platform", "NEW_MY_ORDER", "MY_ORDER_module")
            event.putBusinessInfo("order_sort", pos)
            event.putBusinessInfo("type", item.statusText)
            event.putBusinessInfo("order_id", item.orderId)
            event.putBusinessInfo("line", item.businessText)
            event.putBusinessInfo("order_status", findStatusIndex())
            TrackGate.markEncrypted(event)
            UbtTracker.getInstance().track(event)
        }
    }


    override fun trackOrderExpose(item: Order?, pos: Int) {
        // A null order produces no event.
        if (item == null) return
        TrackGate.trackUnlessDisabled {
            val event = ExposeEvent("platform", "NEW_MY_ORDER", "MY_ORDER_module", "MY_ORDER_module", 1)
            event.putBusinessInfo("order_sort", pos)
            event.putBusinessInfo("type", item.statusText)
            event.putBusinessInfo("order_id", item.orderId)
            event.putBusinessInfo("line", item.businessText)
            event.putBusinessInfo("order_status", findStatusIndex())
            TrackGate.markEncrypted(event)
            UbtTracker.getInstance().track(event)
        }
    }

    private fun findStatusIndex(): Int {
        // Returns -1 when no OrderStatus key matches the stored status.
        return OrderStatus.values().indexOfFirst { it.key == status }
    }

    /**
     * A null list is skipped. Each order is tracked with the current position, and the shared
     * counter is then incremented.
     */
    private fun List<Order>?.exposeOrders() {
        if (this != null) {
            for (item in this) {
                trackOrderExpose(item, position++)
            }
        }
    }
}
