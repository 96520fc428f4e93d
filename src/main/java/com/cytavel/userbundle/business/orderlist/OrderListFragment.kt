/*
 * Shows the user's orders in a pull-to-refresh list, with empty and error states, and leaves all
 * loading to a presenter reached through OrderListContract. Pull-to-refresh and load-more gestures
 * call the presenter's reload and onLoadMore. The presenter answers through the view callbacks,
 * which fill the adapter and switch the refresh layout's refresh and load-more gestures on or off.
 * The presenter is first used in onViewCreated and is detached in onDestroyView. A paused flag
 * makes the list refresh quietly when the fragment resumes after a pause.
 */
package com.cytavel.userbundle.business.orderlist

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.imageloader.ImageLoader
import com.cytavel.publicbundle.util.DensityUtils
import com.cytavel.ui.view.ext.gone
import com.cytavel.ui.view.ext.show
import com.cytavel.ui.view.ext.visible
import com.cytavel.userbundle.business.orderlist.adapter.OrderListAdapter
import com.cytavel.userbundle.business.orderlist.model.Order
import com.cytavel.userbundle.business.orderlist.presenter.OrderListContract
import com.cytavel.userbundle.business.orderlist.presenter.OrderListPresenter2
import com.cytavel.userbundle.business.orderlist.view.NoDataFooterView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.user_fragment_order_list_old.*

class OrderListFragment : BaseFragment(), OrderListContract.OrderListView {

    // Set in onPause and cleared in onResume, so the first resume does not refresh and each later
    // resume after a pause refreshes once.
    private var paused = false

    // Lazy so that requireContext() first runs in onViewCreated, when the fragment is attached.
    private val presenter: OrderListContract by lazy {
        OrderListPresenter2(requireContext(), this)
    }

    // Starts with an empty list; orders arrive only through showOrders, appendOrders and
    // updateOrders.
    private val adapter by lazy { OrderListAdapter(R.layout.user_item_view_order, emptyList()) }

    override fun getContentViewId() = R.layout.user_fragment_order_list_old

    override fun initView(rootView: View, savedInstanceState: Bundle?) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setPresenter(presenter)
        refreshLayout.setRefreshHeader(ClassicsHeader(requireContext()))
        refreshLayout.setRefreshFooter(ClassicsFooter(requireContext()))
        refreshLayout.setEnableOverScrollBounce(true)
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(rl: RefreshLayout) {
                presenter.onLoadMore()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter.reload()
            }
        })

        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Every item gets a 10 dp gap on the left, top and right and none below, so the
                // next item's top gap separates two items.
                outRect.set(dp2px(10), dp2px(10), dp2px(10), 0)
            }
        })

        adapter.setOnItemClickListener { adapter, _, position ->
            onItemClick(adapter, position)
        }

        tvGoTravel.setOnClickListener { onGoTravelClick() }

        // The retry view inside the error layout starts the same reload as a pull-to-refresh.
        errorLayout.findViewById<View>(R.id.error_reload_tv).setOnClickListener { presenter.reload() }
    }

    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, position: Int) {
        // A null item is reported as a message instead of being passed to the presenter.
        val order = adapter.getItem(position)
        if (order == null) {
            showMessage("数据异常")
        } else {
            // The cast relies on the adapter holding only Order items, which is all the view
            // callbacks ever give it.
            presenter.onOrderItemClick(order as Order, position)
        }
    }

    private fun onGoTravelClick() {
        presenter.openHome()
    }

    override fun showOrders(orderList: List<Order>) {
        adapter.setNewData(orderList)
    }

    override fun appendOrders(orderList: List<Order>) {
        try {
            adapter.addData(orderList)
        } catch (e: Exception) {}
    }

    override fun updateOrders(orderList: List<Order>) {
        try {
            adapter.setDataIfEmpty(orderList)
        } catch (e: Exception) {}
    }

    override fun showEmpty() {
        ivEmptyIcon?.let {
            ImageLoader.loadUrlInto("https://resource.cdn.example/hmui_empty_default_icon.webp", it)
        }
        llEmptyView.show()
        // Load-more stays off while the empty view shows; onRefreshComplete hides the view and
        // turns load-more back on.
        refreshLayout.setEnableLoadMore(false)
    }

    override fun setNoMoreData(isNoMore: Boolean) {
        refreshLayout.setNoMoreData(isNoMore)
        // Every footer is removed; when no more pages remain, one NoDataFooterView is added and
        // load-more is switched off, otherwise load-more is enabled again.
        adapter.removeAllFooterView()
        if (isNoMore) {
            adapter.addFooterView(NoDataFooterView(requireContext()))
        }
        refreshLayout.setEnableLoadMore(!isNoMore)
    }

    override fun onRefreshComplete() {
        llEmptyView.gone()
        refreshLayout.setEnableLoadMore(true)
    }

    override fun finishLoadMore(success: Boolean) {
        refreshLayout.finishLoadMore(success)
    }

    override fun finishRefresh(success: Boolean) {
        refreshLayout.finishRefresh(success)
    }

    override fun setErrorVisible(visible: Boolean) {
        // The error layout is toggled only while the list has no data, so an error with orders
        // already shown leaves the list and gestures unchanged.
        if (adapter.data.isNullOrEmpty()) {
            errorLayout.visible(visible)
            // While the error layout is visible, refresh and load-more gestures are off, so a
            // retry goes through its reload view.
            refreshLayout.setEnableRefresh(!visible)
            refreshLayout.setEnableLoadMore(!visible)
        }
    }

    override fun onDestroyView() {
        // Detached before the superclass tears down the view, while the views the presenter
        // updates still exist.
        presenter.detachView()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    // Reloads the list once when the fragment comes back after a pause
    override fun onResume() {
        super.onResume()
        if(paused) {
            presenter.refreshQuietly()
            paused = false
        }
    }

    fun onLoadMoreRequested() {}

    fun dp2px(dp: Int): Int {
        return DensityUtils.dp2px(context, dp.toFloat())
    }
}
