/*
 * Shows a list of orders filtered by one order status and acts as the view half of an
 * OrderListPresenter. onViewCreated maps the "orderStatusType" argument to a status key, hands it
 * to the presenter, and then sets up the refresh layout, the RecyclerView, the footer and the
 * empty-state view. After that, the presenter drives the screen through the OrderListView
 * callbacks, and the fragment forwards refresh, load-more, item clicks and exposure tracking back
 * to it. The flags paused, fragmentShown and firstShow decide when paging is reset and when
 * visible items are reported.
 */
package com.cytavel.userbundle.business.orderlist

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.publicbundle.util.DensityUtils
import com.cytavel.ui.widget.HMUIStateView
import com.cytavel.user.service.services.orderlist.OrderStatus
import com.cytavel.userbundle.business.orderlist.adapter.MultiOrderListAdapter
import com.cytavel.userbundle.business.orderlist.model.Order
import com.cytavel.userbundle.business.orderlist.presenter.OrderListPresenter
import com.cytavel.userbundle.business.orderlist.presenter.OrderListPresenterImpl
import com.cytavel.userbundle.business.orderlist.view.NoDataFooterView
import com.cytavel.framework.view.util.ViewUtil
import com.hello.rover.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader

class StatusOrderListFragment : BaseFragment(), OrderListPresenter.OrderListView {

    /**
     * Set in onPause and cleared in onResume, so paging is reset only on a resume that follows a
     * pause.
     */
    private var paused = false

/**
 * Lazy because requireContext needs an attached fragment; onViewCreated makes the first access.
 */
private val presenter : OrderListPresenter by lazy { OrderListPresenterImpl(requireContext(), this) }
private val adapter: MultiOrderListAdapter  by lazy {MultiOrderListAdapter(R.layout.user_item_view_order, emptyList())}
    /**
     * Replaced from arguments in onViewCreated. It becomes "" when the type matches no
     * OrderStatus, which makes isAllOrderStatus false.
     */
    private var orderStatusKey: String = OrderStatus.ALL_ORDER.key
    /**
     * Skips the exposure report on the first onFragmentShow, so reports start from the second
     * showing.
     */
    private var firstShow = true

    /**
     * Assigned in initFooter. Until then, every footer update through ?. does nothing.
     */
    private var footerView: NoDataFooterView? = null

    private fun getPresenterOf(): OrderListPresenter {
        return this.presenter
    }

    private fun getAdapterOf(): MultiOrderListAdapter {
        return this.adapter
    }

    override fun getContentViewId(): Int {
        return R.layout.user_fragment_order_list
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
    }

    /**
     * Starts true, so a pause and resume before any onFragmentShow still resets paging.
     */
    private var fragmentShown = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setPresenter(getPresenterOf())
        // Without arguments, the key stays ALL_ORDER and initData is not called here.
        arguments?.let {
            val statusType = it.getInt("orderStatusType")
            val status = OrderStatus.values().find { status -> status.type == statusType }
            orderStatusKey = status?.key ?: ""
            getPresenterOf().initData(orderStatusKey)
        }
        var refreshLayout =  requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refreshLayout.setRefreshHeader(ClassicsHeader(requireContext()))
        refreshLayout.setRefreshFooter(ClassicsFooter(requireContext()))
        refreshLayout.setEnableOverScrollBounce(true)
        // Load-more starts disabled; setLoadingState and setEmptyState switch it on later.
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(rl: RefreshLayout) {
                // For any status other than all orders, a load-more gesture is ignored.
                if (isAllOrderStatus()) {
                    getPresenterOf().onLoadMore()
                }
            }

            override fun onRefresh(refreshlayout: RefreshLayout) {
                getPresenterOf().onPullRefresh()
            }

        })
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            adapter = getAdapterOf()
            layoutManager = LinearLayoutManager(this@StatusOrderListFragment.context)
        }

        // Each item gets 10dp of space on the left, top and right, and none at the bottom.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                with(outRect) {
                    set(dpToPx(10), dpToPx(10), dpToPx(10), 0)

                }
            }
        })
        initFooter()
        // Runs after initFooter so that footerView is already set when the footer text is cleared.
        resetEmptyList()
        requireView().findViewById<HMUIStateView>(R.id.emptyView).setOnFillBtnClickListener(object : HMUIStateView.OnFillBtnClickListener{
            override fun onClick() {
                refreshIfNeeded()
            }

        })
    }

    /**
     * autoRefresh returns whether a refresh actually started, and the empty view is hidden only in
     * that case.
     */
    private fun refreshIfNeeded() {
        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        if (refreshLayout.autoRefresh()) {
            clearOrderList()
        }
    }

    private fun initFooter() {
        // The footer layout variant depends on orderStatusKey, so this must run after the
        // arguments are read.
        getAdapterOf().setFooterView(NoDataFooterView(mActivity).apply {
            if (isAllOrderStatus()) {
                this.setNoDataLayout()
            } else {
                this.setNoDataLayoutV2()
            }
            this.setFooterText("")
            footerView = this
        })
        // A null item at the clicked position shows an error message instead of calling the
        // presenter; a non-null item is cast to Order.
        getAdapterOf().setOnItemClickListener { adapter, view, position ->
            adapter.getItem(position)?.also {
                with(this) {
                    getPresenterOf().onOrderClick(adapter.getItem(position) as Order, position)
                }
            } ?: showMessage("数据异常")
        }
    }

    private fun resetEmptyList() {
        getAdapterOf().setNewData(Order.createEmptyList())
        footerView?.setFooterText("")
    }

    /**
     * Three outcomes: an empty list clears the footer; a specific status shows the hint in the
     * footer; all orders clears the footer and resets the no-more-data flag so paging can
     * continue.
     */
    override fun showOrderList(orderList: List<Order>, hint: String?) {
        getAdapterOf().setNewData(orderList.toMutableList())
        if (orderList.isEmpty()) {
            footerView?.setFooterText("")
            return
        }
        if (!isAllOrderStatus()) {
            footerView?.setFooterText(hint)
        } else {
            // Uses view? because this callback can arrive after the view is gone, in which case
            // the footer is left unchanged.
            val refreshLayout = view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            if (refreshLayout != null) {
                footerView?.setFooterText("")
                refreshLayout.setNoMoreData(false)
            }
        }
    }

    private fun isAllOrderStatus(): Boolean {
        return OrderStatus.ALL_ORDER.key == orderStatusKey
    }

    /**
     * Any exception from addData is swallowed, and the list keeps its previous items.
     */
    override fun appendOrderList(orderList: List<Order>) {
        try {
            getAdapterOf().addData(orderList.toMutableList())
        } catch (e: Exception) {
        }
    }

    override fun showOrders(orders: List<Order>) {
        try {
            getAdapterOf().setDataIfEmpty(orders)
        } catch (e: Exception) {
        }

    }

    /**
     * The title is the string resource formatted with the presenter's status description, and the
     * button listener is set again on each call.
     */
    override fun showEmptyView(errMsg: String?) {
        val emptyTitle = getString(R.string.user_empty_order_title)
        requireView().findViewById<HMUIStateView>(R.id.emptyView).apply {
            this.setDescText(errMsg.orEmpty())
            this.setFillBtnText("")
            this.setTitleText(String.format(emptyTitle, getPresenterOf().getStatusDesc()))
            this.setOnFillBtnClickListener(object :HMUIStateView.OnFillBtnClickListener{
                override fun onClick() {
                    refreshIfNeeded()
                }

            })
            this.setVisibility(View.VISIBLE)
        }

    }

    /**
     * With noMore true, the footer shows the no-order text and load-more is disabled. With false,
     * load-more is enabled whatever the status, though onLoadMore still forwards only for all
     * orders.
     */
    override fun setEmptyState(noMore: Boolean) {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(noMore)
        if (noMore) {
            footerView?.setFooterText(getString(R.string.user_order_list_no_order))
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(!noMore)
    }

    override fun clearOrderList() {
        requireView().findViewById<HMUIStateView>(R.id.emptyView).setVisibility(View.GONE)

    }

    /**
     * Ends the load-more animation, passing the success flag through.
     */
    override fun setRefreshState(success: Boolean) {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(success)
    }

    /**
     * isLoading is passed as the refresh result. Load-more is enabled only when the status is all
     * orders and isLoading is true.
     */
    override fun setLoadingState(isLoading: Boolean) {
        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)

        refreshLayout.finishRefresh(isLoading)
        if (isAllOrderStatus()) {
            refreshLayout.setEnableLoadMore(isLoading)
        } else {
            refreshLayout.setEnableLoadMore(false)
        }
    }

    /**
     * Acts only when the adapter holds no data. An error shows the view with a reload button; no
     * error hides it.
     */
    override fun setErrorState(isError: Boolean) {
        val list = getAdapterOf().data
        if (list.isNullOrEmpty()) {
            val emptyView = requireView().findViewById<HMUIStateView>(R.id.emptyView)
            emptyView.setFillBtnText(ViewUtil.getString(emptyView, R.string.message_load_error2))
            emptyView.setVisibility(if (isError) View.VISIBLE else View.GONE)
            emptyView.setTitleText(ViewUtil.getString(emptyView, R.string.user_error_order_title))
            emptyView.setDescText("")
        }
    }

    /**
     * Detaches the presenter before the base class tears the view down.
     */
    override fun onDestroyView() {
        getPresenterOf().detach()
        super.onDestroyView()
    }

    /**
     * Trace: the first show only clears firstShow, and the second and later shows report the
     * visible rows.
     */
    override fun onFragmentShow() {
        super.onFragmentShow()
        fragmentShown = true
        if (firstShow) {
            firstShow = false
        } else {
            reportVisibleItems()
        }
    }

    /**
     * It returns without reporting if the layout manager is not linear, if either position is -1
     * (nothing laid out), or if the range is inverted. Null items are skipped, and exceptions are
     * only printed.
     */
    private fun reportVisibleItems() {
        try {
            var layoutManager = requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager as? LinearLayoutManager
                    ?: return
            val first = layoutManager.findFirstVisibleItemPosition()
            val last = layoutManager.findLastVisibleItemPosition()
            if (first < 0 || last < 0) return else if (last < first) return
            for (i in first..last) {
                getAdapterOf().getItem(i)?.let { getPresenterOf().trackOrderExpose(it, i) }
            }
        } catch (e :Exception) {
            e.printStackTrace()
        }
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        fragmentShown = false
    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    /**
     * Example: a pause and then a resume while the fragment is shown resets paging once. A resume
     * while hidden only clears the flag.
     */
    override fun onResume() {
        super.onResume()
        if (paused) {
            if (fragmentShown) {
                getPresenterOf().resetPaging()
            }
            paused = false
        }
    }

    /**
     * Converts dp to pixels through DensityUtils with the fragment's context.
     */
    fun dpToPx(value: Int): Int {
        return DensityUtils.dp2px(context, value.toFloat())
    }

    fun onReload() {

    }

}
