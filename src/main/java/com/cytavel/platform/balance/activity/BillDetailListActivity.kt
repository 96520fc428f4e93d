/*
 * Shows a paged list of bill records for a chosen date range and filter, backed by
 * BillDetailListVM. onCreate wires the views and listeners, subscribes to the view model, and then
 * requests the first page. The view model's apiState decides which screen is shown: loading,
 * empty, error or content. Its pageState either replaces the list with a fresh first page or
 * appends a load-more page. The date-picker result (tradeType, fundType) and the filter result
 * (startCondition, endCondition) are shared fields, and every query reads all four of them.
 */
package com.cytavel.platform.balance.activity

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.gyf.barlibrary.ImmersionBar
import com.hello.rover.R
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.allpay.init.PayComponentsHolder
import com.cytavel.allpay.utils.DimensionUtils
import com.cytavel.platform.balance.adapter.BillDetailListAdapter
import com.cytavel.platform.balance.helper.TimePickerHelper
import com.cytavel.platform.balance.model.response.BillQueryCondition
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.ubt.BillDetailListUbtTrack
import com.cytavel.platform.balance.util.StateViewImageLoader
import com.cytavel.platform.balance.view.MonthHeadView
import com.cytavel.platform.balance.view.NoDataFooterView
import com.cytavel.platform.balance.vm.BillDetailListVM
import com.cytavel.router.Router
import com.cytavel.ui.widget.HMUIStateView
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.sankuai.waimai.router.utils.RouterUtils
import kotlinx.android.synthetic.main.pb_activity_bill_detail_list.*

class BillDetailListActivity : FragmentActivity() {

    // Created in initStatusBar and released in onDestroy.
    private var immersionBar: ImmersionBar? = null
    private var loadingDialog: PayLoading? = null
    // Read once in parseFromPage before the adapter is built, because the adapter constructor and
    // the tracking calls both receive it.
    private var fromPage: String? = null
    // Filled only by the date-picker callback: tradeType gets the picked start date and fundType
    // gets the end date. Both are sent with every query, and isNoFilter checks that both are
    // non-empty.
    private var tradeType: String? = null
    private var fundType: String? = null
    // Replaced together by filter_view.selectBlock. Queries pass the end code before the start
    // code.
    private var startCondition: BillQueryCondition? = null
    private var endCondition: BillQueryCondition? = null
    // Taken from the second item (index 1) of a fresh first page. It stays at its previous value,
    // or null, when that page has fewer than two items.
    private var lastFinishTime: String? = null
    // Makes the entry page event fire only once, even though every filter change brings a new
    // first page. It also gates the exit event in onDestroy.
    private var pageEventSent = false
    private var adapter: BillDetailListAdapter? = null
    // Resolved on first use through the viewModel getter and scoped to this activity.
    private val viewModelLazy by lazy { ViewModelProviders.of(this)[BillDetailListVM::class.java] }

    // The order matters: fromPage must be parsed before initViews builds the adapter, and
    // observers must be attached before loadData so the first result is handled.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pb_activity_bill_detail_list)
        parseFromPage()
        initViews()
        initListeners()
        observeViewModel()
        loadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        immersionBar?.destroy()
        // The exit event is sent only if a non-empty first page ever arrived.
        if (pageEventSent) {
            BillDetailListUbtTrack.pageEvent(false, fromPage, lastFinishTime)
        }
    }

    private fun parseFromPage() {
        // 优先从Scheme Router的Data里面取，取不到fromPage，尝试从Intent中取一次
        fromPage = intent.data?.getQueryParameter("fromPage")
        // An empty query parameter also falls back to the intent extra, not just a missing one.
        if (fromPage.isNullOrEmpty()) {
            fromPage = intent.getStringExtra("fromPage")
        }
    }

    private fun initViews() {
        initStatusBar()
        loadingDialog = PayLoading(this)
        // Pull-to-refresh is off, so the footer's load-more is the only gesture that fetches data.
        refreshView.setEnableRefresh(false)
        refreshView.setRefreshFooter(ClassicsFooter(this))
        content_rv.layoutManager = LinearLayoutManager(this)
        // Starts with no data; the pageState observer fills it.
        adapter = BillDetailListAdapter(null, fromPage)
        content_rv.adapter = adapter
    }

    private fun initListeners() {
        title_bar.setOnLeftClickListener {
            finish()
        }
        title_bar.setOnRightTextClickListener {
            PayComponentsHolder.components?.schemeLauncher
                ?.launchScheme(this, "https://links.example/6YmP9B")
            BillDetailListUbtTrack.helpClick()
        }
        // The last loaded item acts as the paging cursor. With an empty list no request is made.
        refreshView.setOnLoadMoreListener {
            val lastItem = adapter?.data?.lastOrNull()
            if (lastItem != null) {
                viewModel.loadMore(endCondition?.code, startCondition?.code, lastItem, tradeType, fundType)
            }
        }
        // A new filter selection keeps the picked dates and reloads from the first page.
        filter_view.selectBlock = { _start, _end ->
            startCondition = _start
            endCondition = _end
            onConditionChanged()
        }
        // While scrolling, the pinned header is refreshed for the first visible position through
        // updateMonthHead.
        pinned_head_view.bindRV(content_rv, object : MonthHeadView.PinnedAdapter {
            override fun updateData(firstVisiblePosition: Int) {
                updateMonthHead(firstVisiblePosition)
            }
        })
        pinned_head_view.setMonthClickListener(object : MonthHeadView.MonthClickListener {
            override fun onClick(monthStr: String?, leftStr: String?, rightStr: String?) {
                showDatePicker(monthStr)
            }
        })

        state_view.setOnFillBtnClickListener(object : HMUIStateView.OnFillBtnClickListener {
            override fun onClick() {
                // When both dates are picked and the result is empty, the button reopens the
                // picker preset to the start date. Otherwise, on an error or with incomplete
                // dates, it reruns the query.
                if (isNoFilter() && viewModel.apiState.value == ApiState.State.EMPTY) {
                    showDatePicker(tradeType)
                } else {
                    onConditionChanged()
                }
            }

        })
        adapter?.monthClickListener = (object : MonthHeadView.MonthClickListener {
            override fun onClick(monthStr: String?, leftStr: String?, rightStr: String?) {
                showDatePicker(monthStr)
            }
        })
        // The detail route always carries the fixed fromPage "platform_customer_bill", while
        // tracking uses this page's own fromPage.
        adapter?.setOnItemClickListener { _, _, position ->
            adapter?.getItem(position)?.billRecord?.let { record ->
                val url = RouterUtils.appendParams(
                    Router.createPathRequest(this@BillDetailListActivity, "/bill_detail_info/v2").uri,
                    hashMapOf(
                        "fundTradeNo" to record.fundTradeNo,
                        "finishTime" to record.finishTime,
                        "fromPage" to "platform_customer_bill"
                    )
                )
                Router.openUrl(this@BillDetailListActivity, url.toString())
                BillDetailListUbtTrack.recordClick(fromPage, record)
            }
        }
    }

    private fun observeViewModel() {
        viewModel.apiState.observe(this) { state ->
            when (state) {
                ApiState.State.SHOW_LOADING -> loadingDialog?.showLoading()
                ApiState.State.HIDE_LOADING -> loadingDialog?.dismissLoading()
                ApiState.State.EMPTY -> showEmpty(state.msg)
                ApiState.State.SUCCESS -> showContent()
                else -> showNetError(state.code ?: -1)
            }
        }
        viewModel.pageState.observe(this) { pageState ->
            val list = pageState.items
            // A finished page is a load-more result appended to the list. An unfinished one is a
            // fresh first page that replaces it.
            if (pageState.finished) {
                if (!list.isNullOrEmpty()) {
                    adapter?.addData(list)
                }
                // States 1 and 2 only close the footer. State 4 also switches to the error screen
                // with code 103, which shows the token text and an empty button label. State 3
                // shows the end-of-list footer, and any other value does nothing.
                when (pageState.state) {
                    2, 1 -> {
                        refreshView.finishLoadMore()
                    }
                    4 -> {
                        refreshView.finishLoadMore()
                        showNetError(103)
                    }
                    3 -> {
                        showNoMoreData()
                    }
                    else -> {
                    }
                }
            } else {
                // The filter bar and the adapter's selected month are refreshed from the new
                // billRecordData before the list is replaced.
                updateFilterVisibility()
                adapter?.selectedMonth = getStartDate()
                if (!list.isNullOrEmpty()) {
                    // Scrolling to the top and updating the header for position 0 keeps the pinned
                    // head on the first section of the new list.
                    content_rv.scrollToPosition(0)
                    updateMonthHead(0)
                    adapter?.setNewData(list)
                    if (list.size > 1) {
                        lastFinishTime = list[1].billRecord?.finishTime
                    }
                    if (!pageEventSent) {
                        BillDetailListUbtTrack.pageEvent(true, fromPage, lastFinishTime)
                        pageEventSent = true
                    }

                }
                // This is checked even when the page is empty, so an empty first page still gets
                // the end-of-list footer.
                if (pageState.noMore) {
                    showNoMoreData()
                }
            }
        }
    }

    private fun onConditionChanged() {
        loadData()
    }

    private fun loadData() {
        // The end condition code goes before the start code, the same order loadMore uses.
        viewModel.getBillRecords(endCondition?.code, startCondition?.code, tradeType, fundType)
    }

    private fun updateFilterVisibility() {
        val data = viewModel.billRecordData
        val payChannels = data?.payChannels
        val payTypes = viewModel.billRecordData?.payTypes
        // The bar is hidden only when both payChannels and payTypes are null or empty. setData
        // still runs whenever billRecordData exists.
        filter_view.visibility =
            if (payChannels.isNullOrEmpty() && payTypes.isNullOrEmpty()) View.GONE else View.VISIBLE
        viewModel.billRecordData?.let {
            filter_view.setData(it.filterBillDSL, it.payChannels, it.payTypes)
        }
    }

    // Hides the list and pinned header and disables load-more. Unlike showContent, it keeps 12dp
    // of bottom padding on the filter bar. Code 103 shows the token text with an empty button
    // label; any other code shows the generic subtitle with a refresh button.
    private fun showNetError(code: Int) {
        val marginV = DimensionUtils.dpToPx(this, 12f)
        val marginH = DimensionUtils.dpToPx(this, 8f)
        filter_view.setPadding(marginH, marginV, 0, marginV)
        state_view.visibility = View.VISIBLE
        refreshView.visibility = View.GONE
        refreshView.setEnableLoadMore(false)
        pinned_head_view.visibility = View.GONE
        state_view.setTitleText(getString(R.string.pb_common_net_error_title))
        StateViewImageLoader.loadImage(state_view, this, "https://resource.example/balance_common_error.webp")
        if (code == 103) {
            state_view.setDescText(getString(R.string.pb_token_error))
            state_view.setFillBtnText("")
        } else {
            state_view.setDescText(getString(R.string.pb_common_net_error_subtitle))
            state_view.setFillBtnText(getString(R.string.pb_common_click_refresh))
        }

    }

    private fun showEmpty(msg: String?) {
        val marginV = DimensionUtils.dpToPx(this, 12f)
        val marginH = DimensionUtils.dpToPx(this, 8f)
        filter_view.setPadding(marginH, marginV, 0, marginV)
        state_view.visibility = View.VISIBLE
        refreshView.visibility = View.GONE
        refreshView.setEnableLoadMore(false)
        pinned_head_view.visibility = View.GONE
        // A null or empty msg falls back to the default empty title.
        state_view.setTitleText(if (msg.isNullOrEmpty()) getString(R.string.pb_common_detail_list_empty_title) else msg)
        if (isNoFilter()) {
            state_view.setFillBtnText(getString(R.string.pb_common_click_to_date_picker))
            state_view.setDescText(getString(R.string.pb_common_detail_list_empty_subtitle))
        } else {
            // 未选定完整日期区间时，隐藏按钮和描述
            state_view.setFillBtnText("")
            state_view.setDescText("")
        }
        StateViewImageLoader.loadImage(state_view, this, "https://resource.example/balance_common_empty.png")
    }

    private fun showContent() {
        val marginV = DimensionUtils.dpToPx(this, 12f)
        val marginH = DimensionUtils.dpToPx(this, 8f)
        filter_view.setPadding(marginH, marginV, 0, 0)
        pinned_head_view.visibility = View.VISIBLE
        state_view.visibility = View.GONE
        refreshView.visibility = View.VISIBLE
        refreshView.setEnableLoadMore(true)
        // Removes any end-of-list footer left from an earlier result so load-more can run again.
        adapter?.removeAllFooterView()
    }

    // Disables load-more and leaves exactly one NoDataFooterView. The final finishLoadMore ends
    // any footer loading that is still in progress.
    private fun showNoMoreData() {
        refreshView.setEnableLoadMore(false)
        adapter?.removeAllFooterView()
        adapter?.addFooterView(NoDataFooterView(this))
        refreshView.finishLoadMore()
    }

    // 起止日期都已选定时返回true
    private fun isNoFilter(): Boolean {
        return !tradeType.isNullOrEmpty() && !fundType.isNullOrEmpty()
    }

    private fun getStartDate(): String? {
        return viewModel.billRecordData?.startDate
    }

    private fun updateMonthHead(position: Int) {
        // sectionMap is keyed by adapter position. A missing entry clears the month, and amounts
        // that are null or empty are passed as null.
        val item = viewModel.sectionMap[position]
        pinned_head_view.setMonthText(item?.headData?.monthTime)
        val totalInAmount = item?.headData?.totalInAmount
        pinned_head_view.setIncomeText(
            getString(R.string.pb_common_prefix_income),
            if (totalInAmount.isNullOrEmpty()) null else totalInAmount
        )
        val totalOutAmount = item?.headData?.totalOutAmount
        pinned_head_view.setExpendText(
            getString(R.string.pb_common_prefix_expend),
            if (totalOutAmount.isNullOrEmpty()) null else totalOutAmount
        )
    }

    // The picker needs startDate as its minimum and datePickerDSL as its maximum. If either is
    // null or empty, nothing is shown.
    private fun showDatePicker(defaultOption: String?) {
        val minDate = getStartDate()
        val maxDate = viewModel.billRecordData?.datePickerDSL
        if (!minDate.isNullOrEmpty() && !maxDate.isNullOrEmpty()) {
            TimePickerHelper.showTimePicker(this, maxDate, minDate, defaultOption) { startDate, endDate ->
                if (!isActivityGone()) {
                    tradeType = startDate
                    fundType = endDate
                    loadData()
                }
            }
        }
    }

    private fun initStatusBar() {
        // Makes the status bar transparent with dark icons and offsets title_bar below it. The
        // instance is kept so onDestroy can release it.
        immersionBar = ImmersionBar
            .with(this)
            .transparentStatusBar()
            .titleBar(title_bar)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.pb_color_w)
        immersionBar?.init()
    }

    private fun isActivityGone(): Boolean {
        return isFinishing || isDestroyed
    }

    private val viewModel: BillDetailListVM
        get() = viewModelLazy
}
