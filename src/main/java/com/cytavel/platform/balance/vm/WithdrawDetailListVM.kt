/*
 * Loads a user's withdrawal records page by page and turns them into a flat list of month header
 * rows and record rows for a list screen. getWithdrawRecords fetches page 1 and resets all stored
 * state. loadMore fetches the next page and merges it into recordData through mergeRecordData.
 * buildItems produces the rows and records in sectionMap which month header each row belongs to.
 * Refresh outcomes go through apiStateLiveData and stateLiveData, while paging outcomes go through
 * stateLiveData only, so a refresh must run before loadMore has anything to merge into.
 */
package com.cytavel.platform.balance.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cytavel.platform.balance.model.api.WithdrawRecordsAction
import com.cytavel.platform.balance.model.item.WithdrawDetailListItem
import com.cytavel.platform.balance.model.response.WithdrawRecord
import com.cytavel.platform.balance.model.response.WithdrawRecordData
import com.cytavel.platform.balance.model.response.WithdrawRecordsByMonth
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.net.BalanceRequestClient
import kotlinx.coroutines.launch

class WithdrawDetailListVM(application: Application) : AndroidViewModel(application) {

    companion object {
        /**
         * Sent as pageSize on every request, both refresh and load-more.
         */
        private const val PAGE_SIZE = 20
    }

    /** 列表页State */
    val stateLiveData = MutableLiveData<State>()
    /** 页面LoadingStateLiveData */
    val apiStateLiveData = MutableLiveData<ApiState.State>()
    /** 已展示的Sections */
    var sectionMap: LinkedHashMap<Int, WithdrawDetailListItem> = LinkedHashMap()

    /** 已加载的列表数据，加载更多时用于合并 */
    var recordData: WithdrawRecordData? = null

    /** section标识 */
    private var sectionCounter = 0

    /** 页码 */
    private var pageIndex = 1

    /**
     * 刷新数据
     */
    fun getWithdrawRecords(
        bizLineCode: String?,
        applyType: Int?,
        statusList: List<Int>?,
        startDate: String?,
        endDate: String?
    ) {
        // The loading indicator is hidden once the response arrives, before the response is
        // checked for success.
        apiStateLiveData.value = ApiState.showLoading()
        /* Reset PageIndex */
        pageIndex = 1
        viewModelScope.launch {
            val action = WithdrawRecordsAction().apply {
                this.pageIndex = this@WithdrawDetailListVM.pageIndex
                this.applyStatus = statusList
                this.startDate = startDate
                this.endDate = endDate
                pageSize = PAGE_SIZE
                // A null or empty bizLineCode selects the account-level action; otherwise the sub
                // action is used and bizLineCode and applyType are sent with it.
                if (bizLineCode.isNullOrEmpty()) {
                    action = "account.withdraw.records"
                } else {
                    action = "account.sub.withdraw.records"
                    this.bizLineCode = bizLineCode
                    this.applyType = applyType
                }
            }
            val response = BalanceRequestClient.fetchWithdrawRecords(action)
            apiStateLiveData.value = ApiState.hideLoading()
            if (!response.isSuccess) {
                apiStateLiveData.value =
                    ApiState.error(response.code, response.msg ?: "")
                return@launch
            }
            val data = response.data
            // Months with no monthTime or no records are dropped, so a page holding only such
            // months counts as empty below.
            data?.withdrawRecordsByMonth =
                data?.withdrawRecordsByMonth?.filter { !it.monthTime.isNullOrEmpty() && !it.withdrawRecords.isNullOrEmpty() }
            if (data == null || data.withdrawRecordsByMonth.isNullOrEmpty()) {
                apiStateLiveData.value =
                    ApiState.empty(response.code, data?.withdrawDetailBlankMsg ?: "")
                return@launch
            }
            recordData = data
            // A refresh rebuilds every row from scratch, so row keys start again at 0 and
            // sectionMap is cleared.
            sectionMap.clear()
            // sectionCounter is reset here, so each row's key in sectionMap equals its position in
            // the combined list of all rows emitted since this refresh.
            sectionCounter = 0
            apiStateLiveData.value = ApiState.success()
            stateLiveData.value = State().apply {
                items = buildItems(null, data.withdrawRecordsByMonth!!)
                // A null hasMore does not mark the last page; only an explicit false does.
                lastPage = data.hasMore == false
            }
        }
    }

    /**
     * 加载更多
     */
    fun loadMore(
        bizLineCode: String?,
        applyType: Int?,
        statusList: List<Int>?,
        lastItem: WithdrawDetailListItem,
        startDate: String?,
        endDate: String?
    ) {
        // The page is advanced before the request, and each failure path below steps it back so a
        // retry asks for the same page.
        pageIndex++
        viewModelScope.launch {
            val action = WithdrawRecordsAction().apply {
                this.pageIndex = this@WithdrawDetailListVM.pageIndex
                pageSize = PAGE_SIZE
                this.applyStatus = statusList
                // The guid and createDate of the currently last row are sent along with the page
                // number.
                lastGuid = lastItem.withdrawRecord?.guid
                lastCreateDate = lastItem.withdrawRecord?.createDate
                this.startDate = startDate
                this.endDate = endDate

                if (bizLineCode.isNullOrEmpty()) {
                    action = "account.withdraw.records"
                } else {
                    action = "account.sub.withdraw.records"
                    this.bizLineCode = bizLineCode
                    this.applyType = applyType
                }
            }
            val response = BalanceRequestClient.fetchWithdrawRecords(action)
            if (!response.isSuccess) {
                pageIndex--
                stateLiveData.value = State().apply {
                    finished = true
                    // Response code 103 is reported as REASON_EXPIRED and any other failure as
                    // REASON_FAILED, with no items.
                    reason = if (response.code == 103) {
                        State.REASON_EXPIRED
                    } else {
                        State.REASON_FAILED
                    }
                }
                return@launch
            }
            val data = response.data
            data?.withdrawRecordsByMonth =
                data?.withdrawRecordsByMonth?.filter { !it.monthTime.isNullOrEmpty() && !it.withdrawRecords.isNullOrEmpty() }
            // This merge runs before hasMore is checked, so recordData also takes in the last
            // page.
            val mergedList = mergeRecordData(recordData, data)
            if (data?.hasMore == false) {
                pageIndex--
                stateLiveData.value = State().apply {
                    finished = true
                    items = mergedList
                    reason = State.REASON_END
                }
                return@launch
            }
            // A page that came back empty after filtering keeps the page number unchanged for the
            // next call.
            if (data?.withdrawRecordsByMonth.isNullOrEmpty()) {
                pageIndex--
            }
            stateLiveData.value = State().apply {
                finished = true
                items = mergedList
                reason = State.REASON_NORMAL
            }
        }
    }

    /**
     * 将数据合并
     */
    private fun mergeRecordData(
        orig: WithdrawRecordData?,
        incr: WithdrawRecordData?
    ): List<WithdrawDetailListItem>? {
        // recordData is changed in place: hasMore, the record list of its last month, and its
        // month list.
        orig?.hasMore = incr?.hasMore
        val origMonths = orig?.withdrawRecordsByMonth
        val incrMonths = incr?.withdrawRecordsByMonth
        /* 检查是否需要合并 origin和incr */
        if (origMonths.isNullOrEmpty() || incrMonths.isNullOrEmpty()) {
            // A null result reaches the observer as State.items = null, meaning there are no new
            // rows.
            return null
        }
        /* 合并origin和incr */
        val last = origMonths.last()
        val next = incrMonths[0]
        // Example: stored months end with B, and the page brings B and C. B's records become old
        // plus new, C is appended to the month list, and the new rows reuse B's existing header.
        if (last.monthTime == next.monthTime) {
            val newRecords = arrayListOf<WithdrawRecord>()
            last.withdrawRecords?.let { newRecords.addAll(it) }
            next.withdrawRecords?.let { newRecords.addAll(it) }
            last.withdrawRecords = newRecords
            // When the page holds only the shared month, the month list stays as it was, because
            // that month's records were already extended in place above.
            if (incrMonths.size > 1) {
                orig?.withdrawRecordsByMonth =
                    concatMonths(origMonths, incrMonths.subList(1, incrMonths.size))
            }
            // The most recently added sectionMap value is the header of the last displayed month,
            // since rows are added in order.
            val lastSection = sectionMap.values.lastOrNull()
            // The returned items are only the new rows to append, built from all of incrMonths
            // including the merged month, not the whole list.
            return buildItems(lastSection, incrMonths)
        }
        // If the month differs, every month on the page is new and gets its own header.
        orig?.withdrawRecordsByMonth = concatMonths(origMonths, incrMonths)
        return buildItems(null, incrMonths)
    }

    /**
     * 将列表连接起来
     */
    private fun concatMonths(
        first: List<WithdrawRecordsByMonth>?,
        second: List<WithdrawRecordsByMonth>?
    ): List<WithdrawRecordsByMonth> {
        val concatList = arrayListOf<WithdrawRecordsByMonth>()
        first?.let { concatList.addAll(it) }
        second?.let { concatList.addAll(it) }
        return concatList
    }

    /**
     * 更新列表
     */
    private fun buildItems(
        lastSection: WithdrawDetailListItem?,
        list: List<WithdrawRecordsByMonth>
    ): List<WithdrawDetailListItem> {
        val items = arrayListOf<WithdrawDetailListItem>()
        // Only the first month can continue an existing section; every other month creates a new
        // header row, which maps to itself in sectionMap.
        for (m in list.indices) {
            val month = list[m]
            val section = if (lastSection != null && m == 0) {
                lastSection
            } else {
                WithdrawDetailListItem().apply {
                    monthTime = month.monthTime
                    sectionMap[sectionCounter] = this
                    sectionCounter++
                    items.add(this)
                }
            }
            month.withdrawRecords?.let {
                for (r in it.indices) {
                    val record = it[r]
                    val item = WithdrawDetailListItem().apply {
                        withdrawRecord = record
                        // Example: refresh with A (2 records) and B (1 record) gives keys 0 header
                        // A, 1 and 2 A rows, 3 header B, 4 B row, with isFirstInSection on keys 1
                        // and 4. A page of B (2) and C (1) then adds keys 5 and 6 mapped to header
                        // B with the flag off, 7 header C, and 8 with the flag on.
                        isFirstInSection = lastSection == null && r == 0 || m > 0 && r == 0
                        sectionMap[sectionCounter] = section
                        sectionCounter++
                        items.add(this)
                    }
                }
            }
        }
        return items
    }

    /**
     * Refresh results fill items and lastPage. Load-more results fill items, finished and reason,
     * and their items are only the rows to append.
     */
    class State {
        companion object {
            const val REASON_NORMAL = 1
            const val REASON_FAILED = 2
            const val REASON_END = 3
            const val REASON_EXPIRED = 4
        }

        var items: List<WithdrawDetailListItem>? = null
        var finished = false
        var lastPage = false
        /**
         * Holds one of the REASON_ constants, or null for a refresh result.
         */
        var reason: Int? = null
    }
}
