/*
 * Loads a paged list of bill records grouped by month and flattens it into one list of
 * month-header items and record items. getBillRecords resets paging and publishes the first page.
 * loadMore then fetches later pages, using the last shown record as a cursor, and merges each page
 * into billRecordData. buildItems gives every item an absolute position through itemIndex and
 * records in sectionMap which header each position belongs to, so a month split across two pages
 * continues under its existing header. The outcome of the first load goes to apiState, while page
 * results go to pageState.
 */
package com.cytavel.platform.balance.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cytavel.platform.balance.model.api.BillRecordsAction
import com.cytavel.platform.balance.model.item.BillDetailListItem
import com.cytavel.platform.balance.model.item.BillHeadData
import com.cytavel.platform.balance.model.response.BillRecord
import com.cytavel.platform.balance.model.response.BillRecordData
import com.cytavel.platform.balance.model.response.BillRecordsByMonth
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.net.BalanceRequestClient
import kotlinx.coroutines.launch

class BillDetailListVM(application: Application) : AndroidViewModel(application) {

    val pageState: MutableLiveData<PageState> = MutableLiveData()
    val apiState: MutableLiveData<ApiState.State> = MutableLiveData()

    /**
     * Data for all pages loaded so far. It is set only by a successful, non-empty first load, and
     * mergeRecords then changes it in place.
     */
    var billRecordData: BillRecordData? = null

    /**
     * Maps each absolute item position to the header item of its month, and a header maps to
     * itself. Positions are counted across pages, starting at 0 after each successful first load.
     */
    var sectionMap: LinkedHashMap<Int, BillDetailListItem> = LinkedHashMap()

    /**
     * Next absolute position to hand out, which equals the number of items built since the last
     * successful first load.
     */
    private var itemIndex = 0

    /**
     * One-based page number sent with the next request.
     */
    private var pageIndex = 1

    fun getBillRecords(
        payType: String?,
        payChannel: String?,
        startDate: String?,
        endDate: String?
    ) {
        // Reset before launching so a refresh requests page one, whatever earlier loadMore calls
        // did.
        apiState.value = ApiState.showLoading()
        pageIndex = 1
        viewModelScope.launch {
            val request = BillRecordsAction()
            request.apply {
                this.pageIndex = this@BillDetailListVM.pageIndex
                this.pageSize = PAGE_SIZE
                this.startDate = startDate
                this.endDate = endDate
            }
            // Blank filters are left unset on the request instead of being assigned empty strings.
            if (payChannel.isNullOrEmpty().not()) {
                request.payChannel = payChannel
            }
            if (payType.isNullOrEmpty().not()) {
                request.payType = payType
            }
            val response = BalanceRequestClient.fetchBillRecords(request)
            apiState.value = ApiState.hideLoading()
            if (!response.isSuccess()) {
                apiState.value = ApiState.error(response.code, response.msg ?: "")
                return@launch
            }
            val data = response.data
            // Months without a label or without records are dropped, so every remaining month
            // yields a header and at least one record.
            data?.billRecordsByMonth = data?.billRecordsByMonth?.filter {
                !it.monthTime.isNullOrEmpty() && !it.billRecords.isNullOrEmpty()
            }
            if (data == null || data.billRecordsByMonth.isNullOrEmpty()) {
                apiState.value = ApiState.empty(response.code, data?.billRecordBlankMsg ?: "")
                return@launch
            }
            billRecordData = data
            // Positions restart at 0 because this result replaces the whole list. sectionMap
            // entries are overwritten from 0 as items are built.
            itemIndex = 0
            apiState.value = ApiState.success()
            pageState.value = PageState().apply {
                this.items = buildItems(null, data.billRecordsByMonth!!)
                // Only an explicit false ends paging; a missing hasMore does not.
                this.noMore = data.hasMore == false
            }
        }
    }

    fun loadMore(
        payType: String?,
        payChannel: String?,
        lastItem: BillDetailListItem,
        startDate: String?,
        endDate: String?
    ) {
        // Incremented up front. Every path below that does not move on to a new page decrements it
        // again, so the next call asks for the same page number.
        pageIndex += 1
        viewModelScope.launch {
            val request = BillRecordsAction()
            request.apply {
                this.pageIndex = this@BillDetailListVM.pageIndex
                this.pageSize = PAGE_SIZE
                // The last shown record's trade number and finish time are sent along with the
                // page number as a cursor.
                this.lastFundTradeNo = lastItem.billRecord?.fundTradeNo
                this.lastFinishTime = lastItem.billRecord?.finishTime
                this.startDate = startDate
                this.endDate = endDate
            }
            if (payChannel.isNullOrEmpty().not()) {
                request.payChannel = payChannel
            }
            if (payType.isNullOrEmpty().not()) {
                request.payType = payType
            }
            val response = BalanceRequestClient.fetchBillRecords(request)
            if (!response.isSuccess()) {
                pageIndex -= 1
                pageState.value = PageState().apply {
                    this.finished = true
                    // Response code 103 becomes STATE_SPECIAL_ERROR, and any other failure becomes
                    // STATE_ERROR.
                    this.state = if (response.code == 103) {
                        PageState.STATE_SPECIAL_ERROR
                    } else {
                        PageState.STATE_ERROR
                    }
                }
                return@launch
            }
            // A successful response without a body is taken as an empty page.
            val data = response.data ?: BillRecordData()
            // Same filtering as the first load, so mergeRecords compares only months that have
            // records.
            data.billRecordsByMonth = data.billRecordsByMonth?.filter {
                !it.monthTime.isNullOrEmpty() && !it.billRecords.isNullOrEmpty()
            }
            // The merge happens before the hasMore check, so the final page's records are still
            // appended and returned.
            val list = mergeRecords(billRecordData, data)
            if (data.hasMore == false) {
                pageIndex -= 1
                pageState.value = PageState().apply {
                    this.finished = true
                    this.items = list
                    this.state = PageState.STATE_NO_MORE
                }
                return@launch
            }
            // An empty page keeps the page number, so a later loadMore requests it again.
            if (data.billRecordsByMonth.isNullOrEmpty()) {
                pageIndex -= 1
            }
            pageState.value = PageState().apply {
                this.finished = true
                this.items = list
                this.state = PageState.STATE_IDLE
            }
        }
    }

    // 把新一页的数据合并到已有数据中，返回新增的item
    private fun mergeRecords(
        old: BillRecordData?,
        new: BillRecordData?
    ): List<BillDetailListItem>? {
        // Example: the first page holds one month M with 3 records, so the header is at 0, the
        // records at 1 to 3, and itemIndex is 4. If the next page starts with M and has 2 records,
        // they are appended to M in old. sectionMap[3] yields M's header, and the new items take
        // positions 4 and 5 under it.
        val oldData = old?.billRecordsByMonth
        val newData = new?.billRecordsByMonth
        // Returns null when there is nothing to merge into or nothing new, and callers still
        // publish pageState with null items.
        if (oldData.isNullOrEmpty() || newData.isNullOrEmpty()) {
            return null
        }
        val oldLastMonth = oldData.last()
        val newFirstMonth = newData[0]
        return if (oldLastMonth.monthTime == newFirstMonth.monthTime) {
            val mergeTotalRecords = ArrayList<BillRecord>()
            oldLastMonth.billRecords?.let {
                mergeTotalRecords.addAll(it)
            }
            newFirstMonth.billRecords?.let {
                mergeTotalRecords.addAll(it)
            }
            // Mutates old's last month object, replacing its records with old plus new.
            oldLastMonth.billRecords = mergeTotalRecords
            if (newData.size > 1) { // 合并旧数据集合
                // Remaining new months are appended; with a single new month the month list itself
                // is unchanged.
                old!!.billRecordsByMonth = mergeMonths(
                    oldData,
                    newData.subList(1, newData.size)
                )
            }
            // itemIndex - 1 is the last position built so far, and its sectionMap entry is the
            // header of the continuing month.
            buildItems(sectionMap[itemIndex - 1], newData)
        } else { // 合并数据集合
            // The boundary months differ, so all new months are appended and each gets a fresh
            // header.
            old!!.billRecordsByMonth = mergeMonths(oldData, newData)
            buildItems(null, newData)
        }
    }

    /**
     * Concatenates two month lists into a new list, treating null as empty.
     */
    private fun mergeMonths(
        month1: List<BillRecordsByMonth>?,
        month2: List<BillRecordsByMonth>?
    ): List<BillRecordsByMonth> {
        return ArrayList<BillRecordsByMonth>().apply {
            month1?.let { addAll(it) }
            month2?.let { addAll(it) }
        }
    }

    //构建数据集合的所有item
    private fun buildItems(
        relatedHeadItem: BillDetailListItem?,
        billRecordsByMonth: List<BillRecordsByMonth>
    ): List<BillDetailListItem> {
        // Walks months in order, emitting a header and then one item per record. itemIndex
        // advances once per emitted item, so positions stay contiguous across pages.
        val items = mutableListOf<BillDetailListItem>()
        billRecordsByMonth.forEachIndexed { index, records ->
            val headItem = if (relatedHeadItem != null && index == 0) {
                // A reused header is not added to items again, since an earlier page already
                // returned it.
                relatedHeadItem
            } else {
                BillDetailListItem().apply {
                    this.headData = BillHeadData().apply {
                        this.monthTime = records.monthTime
                        this.totalInAmount = records.totalInAmount
                        this.totalOutAmount = records.totalOutAmount
                    }
                    sectionMap[itemIndex] = this
                    itemIndex += 1
                    items.add(this)
                }
            }

            records.billRecords?.forEachIndexed { recordIndex, record ->
                BillDetailListItem().apply {
                    this.billRecord = record
                    // Marks the first record of the first month of a fresh list, or of any later
                    // month in this batch. The first record of a continued month follows records
                    // already shown under the same header, so it is not marked.
                    val isAboveNull = relatedHeadItem == null && recordIndex == 0
                    val isAboveDifferent = index > 0 && recordIndex == 0
                    this.isFirstInSection = isAboveNull || isAboveDifferent
                    // Each record position points at its month's header.
                    sectionMap[itemIndex] = headItem
                    itemIndex += 1
                    items.add(this)
                }
            }
        }
        return items
    }

    companion object {
        /**
         * Number of records requested per page.
         */
        private const val PAGE_SIZE = 20
    }

    /**
     * A new instance is posted for each result instead of changing the previous one.
     */
    class PageState {
        var items: List<BillDetailListItem>? = null
        var finished = false
        var noMore = false
        /**
         * Holds one of the STATE_ constants. getBillRecords leaves it null and signals the end
         * through noMore instead.
         */
        var state: Int? = null

        companion object {
            const val STATE_IDLE = 1
            const val STATE_ERROR = 2
            const val STATE_NO_MORE = 3
            const val STATE_SPECIAL_ERROR = 4
        }
    }

}
