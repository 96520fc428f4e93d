/*
 * Shows one tab of paged balance records with a pinned month header, a loading dialog and separate
 * empty and error screens. The first page is requested only after the fragment is both resumed and
 * visible, and only once; later first pages come from the date picker or the retry button.
 * Load-more passes the adapter's last item to the view model. Two LiveData streams drive the
 * screen: apiStateLiveData picks the screen mode, and resultLiveData either replaces the list or
 * appends to it. The chosen startDate and endDate are kept here and sent with every later request.
 */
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
import com.cytavel.platform.balance.adapter.BalanceDetailListAdapter
import com.cytavel.platform.balance.helper.TimePickerHelper
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.ubt.BalanceDetailListUbtTrack
import com.cytavel.platform.balance.util.StateViewImageLoader
import com.cytavel.platform.balance.view.MonthHeadView
import com.cytavel.platform.balance.view.NoDataFooterView
import com.cytavel.platform.balance.vm.BalanceDetailListVM
import com.cytavel.router.Router
import com.cytavel.ui.widget.HMUIStateView
import com.hello.rover.R
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import kotlinx.android.synthetic.main.pb_fragment_balance_detail_list.*

class BalanceDetailListFragment : Fragment() {

    // Argument keys for the list type and tab name; the other arguments read in onCreate use
    // inline keys.
    companion object {
        const val TYPE_ARG = "type"
        const val TAB_NAME_ARG = "tabName"
    }

    // Kept across view recreation, so onCreateView returns the same inflated tree instead of
    // inflating again.
    private var contentView: View? = null
    private var payLoading: PayLoading? = null
    // Holds -1 when the argument is absent and null only when there are no arguments at all;
    // isAllType treats both as the unfiltered list.
    private var type: Int? = null
    private var tabName: String? = null
    private var fromPage: String? = null
    private var bizLineCode: String? = null
    private var moneyType: Int? = null
    private var adapter: BalanceDetailListAdapter? = null
    // Null until the date picker returns a range; after that both dates go unchanged into every
    // first-page and load-more request.
    private var startDate: String? = null
    private var endDate: String? = null
    // visibleToUser and resumed together gate the automatic first request, and dataRequested
    // limits it to a single call.
    private var visibleToUser: Boolean = false
    private var resumed: Boolean = false
    private var dataRequested: Boolean = false
    // Set once the enter page event is sent, so onDestroy sends the matching leave event only in
    // that case.
    private var pageEventSent: Boolean = false
    // createDate of the second item in the latest non-empty first page, reported with both page
    // events.
    private var pageDate: String? = null
    // The last result object processed; the observer compares by identity, so a redelivered
    // result, as after view recreation, is not appended twice.
    private var handledResult: Any? = null
    private val viewModel by lazy { ViewModelProviders.of(this).get(BalanceDetailListVM::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val b = arguments
        // Falls back to -1 when no type was passed, which marks the "all" list.
        type = b?.getInt(TYPE_ARG, -1)
        fromPage = b?.getString("fromPage", "")
        tabName = b?.getString(TAB_NAME_ARG, "")
        bizLineCode = b?.getString("bizLineCode", null)
        // Bundle.getInt without a default gives 0 when the key is missing.
        moneyType = b?.getInt("moneyType")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = contentView ?: inflater.inflate(R.layout.pb_fragment_balance_detail_list, container, false)
        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        bindListeners()
        observeData()
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        // onResume and setUserVisibleHint check the same three flags because either may come last:
        // a tab swiped in after resume loads from the hint, and a tab already visible loads here.
        if (visibleToUser && dataRequested.not()) {
            requestData()
            dataRequested = true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isAllType() && pageEventSent) {
            BalanceDetailListUbtTrack.pageEvent(false, fromPage, pageDate)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.visibleToUser = isVisibleToUser
        if (resumed && visibleToUser && dataRequested.not()) {
            requestData()
            dataRequested = true
        }
    }

    private fun initViews() {
        context?.let { ctx ->
            payLoading = PayLoading(ctx)
            // Pull-to-refresh is off; only the load-more footer fetches data here.
            refreshView.setEnableRefresh(false)
            refreshView.setRefreshFooter(ClassicsFooter(ctx))
            content_rv.layoutManager = LinearLayoutManager(ctx)
            // An existing adapter is reused, so its rows survive view recreation; a new one starts
            // with no data.
            adapter = adapter ?: BalanceDetailListAdapter(null, fromPage, tabName)
            content_rv.adapter = adapter
        }
    }

    private fun requestData() {
        viewModel.getBalanceRecords(
            bizLineCode, moneyType, type, startDate, endDate
        )
    }

    private fun bindListeners() {
        // The last row acts as the paging cursor; with an empty list the lambda returns before
        // calling the view model.
        refreshView.setOnLoadMoreListener {
            viewModel.loadMore(
                bizLineCode, moneyType, type,
                adapter?.data?.lastOrNull() ?: return@setOnLoadMoreListener,
                startDate, endDate
            )
        }
        // On each scroll the header text follows the section of the first visible row.
        pinned_head_view.bindRV(content_rv, object : MonthHeadView.PinnedAdapter {
            override fun updateData(firstVisiblePosition: Int) {
                updateHeadAt(firstVisiblePosition)
            }
        })
        pinned_head_view.setMonthClickListener(object : MonthHeadView.MonthClickListener {
            override fun onClick(monthTime: String?, income: String?, expend: String?) {
                showDatePicker(monthTime)
                BalanceDetailListUbtTrack.monthExposeOrClick(false, fromPage, tabName, monthTime, income, expend, fetchStartDate())
            }
        })
        state_view.setOnFillBtnClickListener(object : HMUIStateView.OnFillBtnClickListener {
            override fun onClick() {
                // The button opens the picker only on the empty screen after a range was picked,
                // where its text invites choosing dates; on the error screen it retries with the
                // current dates.
                if (isDateRangeEmptyState() && viewModel.apiStateLiveData.value == ApiState.State.EMPTY) {
                    showDatePicker(startDate)
                } else {
                    requestData()
                }
            }
        })
        // Opens the detail route for the tapped record and adds each query parameter only when it
        // has a value.
        adapter?.setOnItemClickListener { _, _, position ->
            val balanceRecord = adapter?.getItem(position)?.balanceRecord
            context?.let { ctx ->
                balanceRecord?.let { record ->
                    val builder = Router.createPathRequest(ctx, "/balance_detail_info/v2")
                        .uri.buildUpon().apply {
                            // guid 可选
                            record.guid.let {
                                if (it.isNullOrEmpty().not()) {
                                    appendQueryParameter("guid", it)
                                }
                            }
                            // applyNo 可选
                            record.applyNo.let {
                                if (it.isNullOrEmpty().not()) {
                                    appendQueryParameter("applyNo", it)
                                }
                            }
                            // createDate 可选
                            record.createDate.let {
                                if (it.isNullOrEmpty().not()) {
                                    appendQueryParameter("createDate", it)
                                }
                            }
                            // direction 可选
                            record.direction?.let {
                                appendQueryParameter("direction", it.toString())
                            }
                            /**
                             * Only a non-empty bizLineCode is added to the query.
                             */
                            bizLineCode?.let {
                                if (it.isNullOrEmpty().not()) {
                                    appendQueryParameter("bizLineCode", it)
                                }
                            }
                            viewModel.recordData?.balanceDetailTitle?.let { title ->
                                if (title.isNullOrEmpty().not()) {
                                    appendQueryParameter("title", title)
                                }
                            }
                        }
                    // If opening the route fails, the trace is printed and the click is still
                    // tracked.
                    try {
                        Router.openUrl(ctx, builder.build().toString())
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    BalanceDetailListUbtTrack.recordExposeOrClick(false, fromPage, tabName, record)
                }
            }
        }
        // Month headers inside the list act like the pinned header: open the picker and track the
        // click.
        adapter?.monthClickListener = (object : MonthHeadView.MonthClickListener {
            override fun onClick(monthTime: String?, income: String?, expend: String?) {
                showDatePicker(monthTime)
                BalanceDetailListUbtTrack.monthExposeOrClick(false, fromPage, tabName, monthTime, income, expend, fetchStartDate())
            }
        })
    }

    private fun observeData() {
        // Any other state is treated as an error, using code -1 when the state has none.
        viewModel.apiStateLiveData.observe(viewLifecycleOwner, Observer {
            when (it) {
                ApiState.State.SHOW_LOADING -> payLoading?.showLoading()
                ApiState.State.HIDE_LOADING -> payLoading?.dismissLoading()
                ApiState.State.EMPTY -> showEmptyState(it.msg)
                ApiState.State.SUCCESS -> showContent()
                else -> showErrorState(it.code ?: -1)
            }
        })
        viewModel.resultLiveData.observe(viewLifecycleOwner, Observer {
            // Skips a result already handled (same instance).
            if (it === handledResult) return@Observer
            handledResult = it
            val items = it.items
            // A finished result is a load-more page and is appended. resultType 1 or 2 only stops
            // the footer spinner, 3 shows the no-data footer, and 4 stops the spinner and shows
            // the token-error screen through code 103.
            if (it.finished) {
                if (items.isNullOrEmpty().not()) {
                    adapter?.addData(items!!)
                }
                when (it.resultType) {
                    1,
                    2 -> refreshView.finishLoadMore()
                    3 -> showNoDataFooter()
                    4 -> {
                        refreshView.finishLoadMore()
                        showErrorState(103)
                    }
                }
            } else {
                // An unfinished result is a new first page: the selected month is set, the list
                // scrolls to the top, the header is reset to position 0 and the rows are replaced.
                adapter?.selectedMonth = fetchStartDate()
                if (items.isNullOrEmpty().not()) {
                    content_rv.scrollToPosition(0)
                    updateHeadAt(0)
                    adapter?.setNewData(items)
                    // For example, three items set pageDate from items[1]; a single item leaves
                    // the previous pageDate.
                    if (items!!.size > 1) {
                        pageDate = items[1].balanceRecord?.createDate
                    }
                    // The enter event goes out once, only for the "all" list, and only after a
                    // non-empty first page.
                    if (pageEventSent.not() && isAllType()) {
                        BalanceDetailListUbtTrack.pageEvent(true, fromPage, pageDate)
                        pageEventSent = true
                    }
                }
                // noMore shows the no-data footer even when this page had no items.
                if (it.noMore) {
                    showNoDataFooter()
                }
            }
        })
    }

    // Called on SUCCESS; it turns load-more back on and removes any no-data footer left from an
    // earlier result.
    private fun showContent() {
        root_view.setBackgroundResource(R.color.pb_color_f6f6f6)
        pinned_head_view.visibility = View.VISIBLE
        state_view.visibility = View.GONE
        refreshView.visibility = View.VISIBLE
        refreshView.setEnableLoadMore(true)
        adapter?.removeAllFooterView()
    }

    // Turns off load-more, puts a single NoDataFooterView in place of any older footer, and stops
    // a load-more still spinning.
    private fun showNoDataFooter() {
        refreshView.setEnableLoadMore(false)
        adapter?.removeAllFooterView()
        context?.let {
            adapter?.addFooterView(NoDataFooterView(it))
        }
        refreshView.finishLoadMore()
    }

    // sectionMap is looked up by adapter position; with no entry, the month text and both amounts
    // are set to null.
    private fun updateHeadAt(index: Int) {
        val item = viewModel.sectionMap[index]
        pinned_head_view.setMonthText(item?.headData?.monthTime)
        val context = context
        val incomePrefix = context?.getString(R.string.pb_common_prefix_income) ?: ""
        // An empty amount is passed as null, just like a missing one.
        item?.headData?.totalInAmount.let {
            if (it.isNullOrEmpty()) {
                pinned_head_view.setIncomeText(incomePrefix, null)
            } else {
                pinned_head_view.setIncomeText(incomePrefix, it)
            }
        }
        val expendPrefix = context?.getString(R.string.pb_common_prefix_expend) ?: ""
        item?.headData?.totalOutAmount.let {
            if (it.isNullOrEmpty()) {
                pinned_head_view.setExpendText(expendPrefix, null)
            } else {
                pinned_head_view.setExpendText(expendPrefix, it)
            }
        }
    }

    // Needs both the start bound and the picker DSL from the latest record data, or it does
    // nothing.
    private fun showDatePicker(currentTime: String?) {
        val start = fetchStartDate()
        val dsl = viewModel.recordData?.datePickerDSL
        if (start.isNullOrEmpty() || dsl.isNullOrEmpty()) return
        context?.let { context ->
            TimePickerHelper.showTimePicker(context, dsl, start, currentTime) { startDate, endDate->
                if (isActivityGone()) return@showTimePicker
                this.startDate = startDate
                this.endDate = endDate
                viewModel.getBalanceRecords(
                    bizLineCode, moneyType, type, startDate, endDate
                )
            }
        }
    }

    // True only after the picker has returned both dates.
    private fun isDateRangeEmptyState(): Boolean {
        return !startDate.isNullOrEmpty() && !endDate.isNullOrEmpty()
    }

    // A fragment with no activity counts as gone.
    private fun isActivityGone(): Boolean {
        val activity = activity ?: return true
        return activity.isFinishing || activity.isDestroyed
    }

    private fun isAllType() = type == null || type == -1

    private fun fetchStartDate() = viewModel.recordData?.startDate

    // Error screen; only code 103 shows the token-error text and clears the button text, and all
    // other codes show the network error text and a refresh button.
    private fun showErrorState(code: Int) {
        root_view.setBackgroundResource(R.color.pb_color_w)
        state_view.visibility = View.VISIBLE
        refreshView.visibility = View.GONE
        refreshView.setEnableLoadMore(false)
        pinned_head_view.visibility = View.GONE
        state_view.setTitleText(getString(R.string.pb_common_net_error_title))
        context?.let {
            StateViewImageLoader.loadImage(
                state_view,
                it,
                "https://resource.assets.example/balance_common_error.webp"
            )
        }
        if (code == 103) {
            state_view.setDescText(getString(R.string.pb_token_error))
            state_view.setFillBtnText("")
        } else {
            state_view.setDescText(getString(R.string.pb_common_net_error_subtitle))
            state_view.setFillBtnText(getString(R.string.pb_common_click_refresh))
        }
    }

    // Empty screen; msg replaces the default title when it is non-empty, and the date-picker
    // button and subtitle appear only once a range has been picked.
    private fun showEmptyState(msg: String?) {
        root_view.setBackgroundResource(R.color.pb_color_w)
        state_view.visibility = View.VISIBLE
        refreshView.visibility = View.GONE
        refreshView.setEnableLoadMore(false)
        pinned_head_view.visibility = View.GONE
        state_view.setTitleText(if (msg.isNullOrEmpty()) getString(R.string.pb_common_detail_list_empty_title) else msg)
        if (isDateRangeEmptyState()) {
            state_view.setFillBtnText(getString(R.string.pb_common_click_to_date_picker))
            state_view.setDescText(getString(R.string.pb_common_detail_list_empty_subtitle))
        } else {
            state_view.setFillBtnText("")
            state_view.setDescText("")
        }
        context?.let {
            StateViewImageLoader.loadImage(
                state_view,
                it,
                "https://resource.assets.example/balance_common_empty.png"
            )
        }
    }
}
