package com.cytavel.userbundle.business.orderlist

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.bundlelibrary.util.FragmentLauncher
import com.cytavel.userbundle.business.orderlist.model.OrderTabInfo
import com.cytavel.userbundle.business.orderlist.presenter.OrderTabsContract
import com.cytavel.userbundle.business.orderlist.presenter.OrderTabsPresenter
import com.cytavel.userbundle.business.orderlist.view.getItemData
import com.cytavel.userbundle.business.orderlist.view.setTabList
import com.cytavel.userbundle.remote.service.orderlist.OrderListPages
import com.google.android.material.tabs.TabLayout
import com.hello.rover.R

/**
 * My trips (the /order_list link): one tab per trip tab the server lists, each showing the order
 * list page registered for its type (OrderListService); the link's type picks the tab shown first.
 * Its top bar leads to the ride history, its entries to the invoice and help page.
 */
class OrderListActivity : BaseBackActivity(), OrderTabsContract.OrderTabsView {

    private lateinit var presenter: OrderTabsContract

    override fun submitFeedBack() = R.layout.user_activity_order_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TabLayout>(R.id.order_list_tabs).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                tab.getItemData<OrderTabInfo>()?.let { showPage(it.type) }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        topBar?.setOnRightActionClickListener(TopBar.OnRightActionClickListener { presenter.openHistory() })
        findViewById<View>(R.id.order_list_invoice).setOnClickListener { presenter.openHelp() }
        findViewById<View>(R.id.order_list_help).setOnClickListener { presenter.openHelp() }
        presenter = OrderTabsPresenter(this, this)
        setPresenter(presenter)
    }

    override fun showTabs(tabs: List<OrderTabInfo>) {
        val tabLayout = findViewById<TabLayout>(R.id.order_list_tabs)
        tabLayout.setTabList(tabs)
        val type = intent.getIntExtra(EXTRA_TYPE, -1)
        (0 until tabLayout.tabCount).mapNotNull { tabLayout.getTabAt(it) }
            .firstOrNull { it.getItemData<OrderTabInfo>()?.type == type }?.select()
    }

    override fun setInvoiceEntryVisible(visible: Boolean) {
        findViewById<View>(R.id.order_list_invoice).visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setHelpVisible(visible: Boolean) {
        findViewById<View>(R.id.order_list_help).visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun showPage(type: Int) {
        val page = OrderListPages.getPage(type) ?: return
        // the page shown before is added first, so that it is hidden behind this one
        supportFragmentManager.executePendingTransactions()
        FragmentLauncher.show(this, supportFragmentManager, R.id.order_list_content, page.fragmentClass,
            "order_list_$type", Bundle().apply { putInt("orderStatusType", type) }, false)
    }

    companion object {
        private const val EXTRA_TYPE = "orderType"

        /** The order list, showing first the tab of the type (the link's bizType) when it lists one. */
        @JvmStatic
        fun intent(context: Context, type: Int): Intent =
            Intent(context, OrderListActivity::class.java).putExtra(EXTRA_TYPE, type)
    }
}
