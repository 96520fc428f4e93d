/*
 * Defines the contract for the order tabs page: the presenter supplies the tab list and toggles
 * the invoice and help entries, and the view forwards history and help taps back to it.
 */
package com.cytavel.userbundle.business.orderlist.presenter

import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle
import com.cytavel.bundlelibrary.business.presenter.common.ActivityView
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2
import com.cytavel.bundlelibrary.business.presenter.common.ContextView
import com.cytavel.userbundle.business.orderlist.model.OrderTabInfo

interface OrderTabsContract : PresenterLifecycle {
    interface OrderTabsView: ContextView, AlertView2, ActivityView {
        fun showTabs(tabs: List<OrderTabInfo>)
        fun setInvoiceEntryVisible(visible: Boolean)
        fun setHelpVisible(visible: Boolean)
    }

    fun openHistory()
    fun openHelp()
}
