/*
 * Loads the order tab list and the invoice configuration in two independent coroutines started at
 * construction. Tabs come from the API, with a fallback to a JSON list cached in preferences when
 * the API reports a failure. The invoice config decides whether the invoice and help entries show,
 * and it stores the URL that openHelp opens later. Until that response arrives, help does nothing.
 */
package com.cytavel.userbundle.business.orderlist.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.base.TokenInvalidPresenter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.preference.PreferenceHelper
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.router.Router
import com.cytavel.userbundle.business.orderlist.api.OrderListApi
import com.cytavel.userbundle.business.orderlist.model.InvoiceConfigRequest
import com.cytavel.userbundle.business.orderlist.model.OrderTabInfo
import com.cytavel.userbundle.business.orderlist.model.OrderTabsRequest
import com.cytavel.userbundle.gateway.ServiceFactory2
import kotlinx.coroutines.launch

class OrderTabsPresenter(
    context: Context,
    val view: OrderTabsContract.OrderTabsView
) : TokenInvalidPresenter(context, view), OrderTabsContract {

    /**
     * Starts empty, so openHelp does nothing until loadInvoiceConfig succeeds with a non-empty
     * invoiceUrl.
     */
    private var helpUrl: String? = ""

    init {
        UbtUtil.addPlatformPageView("APP_我的行程页", null)
        loadTabs()
        loadInvoiceConfig()
    }

    override fun openHistory() {
        Router.openPath(context, "/ride_history_service")
    }

    /**
     * Only loadTabs uses this, as an offline fallback.
     */
    private fun readCachedTabs(): List<OrderTabInfo>? {
        val json = PreferenceHelper.get(context, "sp_last_tab")
            .getString("last_tab_items", null)
        return JsonUtils2.parseList(json, OrderTabInfo::class.java)
    }

    private fun loadInvoiceConfig() {
        coroutine.launch {
            val api = ServiceFactory2.getService(OrderListApi::class.java)
                .getInvoiceConfig(InvoiceConfigRequest())
            val response = api.awaitHiResponse()
            if (response.isSuccess) {
                // A success with no data leaves both entries in their current state.
                val config = response.data ?: return@launch
                val url = config.invoiceUrl
                view.setInvoiceEntryVisible(!url.isNullOrEmpty())
                helpUrl = config.invoiceUrl
                view.setHelpVisible(config.helpFlag)
            }
        }
    }

    private fun loadTabs() {
        val api = ServiceFactory2.getService(OrderListApi::class.java)
            .getOrderTabs(OrderTabsRequest())
        coroutine.launch {
            val response = api.awaitHiResponse()
            if (response.isSuccess) {
                val tabs = response.data ?: return@launch
                view.showTabs(tabs)
            } else if (response.isApiFailed) {
                readCachedTabs()?.let { view.showTabs(it) }
            }
        }
    }

    override fun openHelp() {
        helpUrl?.takeIf { it.isNotEmpty() }?.let {
            UrlRouter.from(context).url(it).start()
        }
    }
}
