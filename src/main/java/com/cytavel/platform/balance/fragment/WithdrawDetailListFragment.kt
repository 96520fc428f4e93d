package com.cytavel.platform.balance.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.platform.balance.adapter.WithdrawDetailListAdapter
import com.cytavel.platform.balance.model.PBRoute
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.ubt.WithdrawListInfoUbtTrack
import com.cytavel.platform.balance.view.NoDataFooterView
import com.cytavel.platform.balance.vm.WithdrawDetailListVM
import com.cytavel.router.Router
import com.cytavel.ui.widget.HMUIStateView
import com.hello.rover.R
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import kotlinx.android.synthetic.main.pb_fragment_balance_detail_list.*

/**
 * One tab of the withdrawal records: the records of the statuses in the "status" argument (all
 * when absent), month by month, loaded page by page; a record opens its detail page.
 */
class WithdrawDetailListFragment : Fragment() {

    private var statusList: List<Int>? = null
    private var tabName: String? = null
    private var fromPage: String? = null
    private var bizLineCode: String? = null
    private var applyType: Int? = null
    private var payLoading: PayLoading? = null
    private var adapter: WithdrawDetailListAdapter? = null
    private val viewModel by lazy { ViewModelProviders.of(this).get(WithdrawDetailListVM::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val b = arguments
        statusList = b?.getIntegerArrayList("status")
        tabName = b?.getString("tabName")
        fromPage = b?.getString("fromPage")
        bizLineCode = b?.getString("bizLineCode")
        applyType = if (b?.containsKey("applyType") == true) b.getInt("applyType") else null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.pb_fragment_balance_detail_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val ctx = requireContext()
        payLoading = PayLoading(ctx)
        refreshView.setEnableRefresh(false)
        refreshView.setRefreshFooter(ClassicsFooter(ctx))
        content_rv.layoutManager = LinearLayoutManager(ctx)
        adapter = WithdrawDetailListAdapter(emptyList(), fromPage ?: "", tabName ?: "")
        content_rv.adapter = adapter
        refreshView.setOnLoadMoreListener {
            val last = adapter?.data?.lastOrNull() ?: return@setOnLoadMoreListener
            viewModel.loadMore(bizLineCode, applyType, statusList, last, null, null)
        }
        state_view.setOnFillBtnClickListener(HMUIStateView.OnFillBtnClickListener { requestData() })
        adapter?.setOnItemClickListener { _, _, position ->
            val record = adapter?.getItem(position)?.withdrawRecord ?: return@setOnItemClickListener
            val uri = Router.createPathRequest(ctx, PBRoute.WITHDRAW_DETAIL_INFO).uri.buildUpon()
                .appendQueryParameter("guid", record.guid ?: "")
                .appendQueryParameter("applyNo", record.applyNo ?: "")
                .appendQueryParameter("createDate", record.createDate ?: "")
                .build()
            Router.openUrl(ctx, uri.toString())
            WithdrawListInfoUbtTrack.recordExposeOrClick(false, fromPage, tabName, record)
        }
        observeData()
        requestData()
    }

    private fun requestData() {
        viewModel.getWithdrawRecords(bizLineCode, applyType, statusList, null, null)
    }

    private fun observeData() {
        viewModel.apiStateLiveData.observe(viewLifecycleOwner, Observer {
            when (it) {
                ApiState.State.SHOW_LOADING -> payLoading?.showLoading()
                ApiState.State.HIDE_LOADING -> payLoading?.dismissLoading()
                ApiState.State.EMPTY -> showState(if (it.msg.isEmpty()) getString(R.string.pb_common_detail_list_empty_title) else it.msg, "", "")
                ApiState.State.SUCCESS -> showContent()
                else -> if (it.code == 103) {
                    showState(getString(R.string.pb_common_net_error_title), getString(R.string.pb_token_error), "")
                } else {
                    showState(getString(R.string.pb_common_net_error_title), getString(R.string.pb_common_net_error_subtitle),
                        getString(R.string.pb_common_click_refresh))
                }
            }
        })
        viewModel.stateLiveData.observe(viewLifecycleOwner, Observer {
            val items = it.items
            if (it.finished) {
                if (!items.isNullOrEmpty()) adapter?.addData(items)
                refreshView.finishLoadMore()
                when (it.reason) {
                    WithdrawDetailListVM.State.REASON_END -> showNoMore()
                    WithdrawDetailListVM.State.REASON_EXPIRED ->
                        showState(getString(R.string.pb_common_net_error_title), getString(R.string.pb_token_error), "")
                }
            } else {
                adapter?.setNewData(items)
                if (it.lastPage) showNoMore()
            }
        })
    }

    private fun showContent() {
        state_view.visibility = View.GONE
        refreshView.visibility = View.VISIBLE
        refreshView.setEnableLoadMore(true)
        adapter?.removeAllFooterView()
    }

    private fun showNoMore() {
        refreshView.setEnableLoadMore(false)
        adapter?.removeAllFooterView()
        adapter?.addFooterView(NoDataFooterView(requireContext()))
    }

    private fun showState(title: String, desc: String, button: String) {
        state_view.visibility = View.VISIBLE
        refreshView.visibility = View.GONE
        pinned_head_view.visibility = View.GONE
        state_view.setTitleText(title)
        state_view.setDescText(desc)
        state_view.setFillBtnText(button)
    }
}
