/*
 * Loads a paged, month-grouped list of balance records and turns it into flat rows for a sectioned
 * list. getBalanceRecords must run first: it resets paging and section bookkeeping and stores the
 * response in recordData. loadMore then merges each further page into recordData. buildItems emits
 * a head row per month followed by that month's record rows, and records in sectionMap the head
 * row of every row index. Loading state goes to apiStateLiveData only for the first load; rows and
 * paging outcomes go to resultLiveData.
 */
package com.cytavel.platform.balance.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cytavel.platform.balance.model.api.BalanceRecordsAction
import com.cytavel.platform.balance.model.item.BalanceDetailListItem
import com.cytavel.platform.balance.model.item.BalanceHeadData
import com.cytavel.platform.balance.model.response.BalanceRecord
import com.cytavel.platform.balance.model.response.BalanceRecordData
import com.cytavel.platform.balance.model.response.BalanceRecordsByMonth
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.net.BalanceRequestClient
import kotlinx.coroutines.launch

class BalanceDetailListVM(application: Application) : AndroidViewModel(application) {

    val resultLiveData = MutableLiveData<LoadResult>()
    val apiStateLiveData = MutableLiveData<ApiState.State>()

    var recordData: BalanceRecordData? = null

    /**
     * Next row index to assign in sectionMap; it keeps growing across load-more pages and resets
     * to 0 only on a successful first load.
     */
    private var sectionIndex = 0
    /**
     * Keyed by row index since the last full load, each value is the head row of that row's
     * section, and a head row maps to itself; mergeRecordData reads the last value to continue the
     * last month.
     */
    var sectionMap = LinkedHashMap<Int, BalanceDetailListItem>()

    companion object{
        private const val PAGE_SIZE = 60
    }
    /**
     * Page asked for by the next request; loadMore raises it before sending and lowers it again
     * when the page fails, is empty or reports no more.
     */
    private var pageIndex = 1

    fun getBalanceRecords(bizLineCode: String?, moneyType: Int?, type: Int?, startDate: String?, endDate: String?){
        apiStateLiveData.value = ApiState.showLoading()
        // A full load always restarts from page 1, whatever earlier loadMore calls did.
        pageIndex = 1
        viewModelScope.launch {
            val action = BalanceRecordsAction().apply {
                setPageIndex(this@BalanceDetailListVM.pageIndex)
                setPageSize(PAGE_SIZE)
                setStartDate(startDate)
                setEndDate(endDate)
                // Direction is only sent for a positive type, so null, zero or negative means no
                // direction filter.
                if(type != null && type > 0)
                    setDirection(type)
                // Inside apply, action is the request's own property; without bizLineCode the
                // account-wide action is used, otherwise the sub-balance action, which also
                // carries bizLineCode and moneyType.
                if(bizLineCode.isNullOrEmpty()){
                    action = "account.balance.records"
                }else{
                    action = "account.sub.balance.records"
                    setBizLineCode(bizLineCode)
                    setMoneyType(moneyType)
                }
            }
            val response = BalanceRequestClient.fetchBalanceRecords(action)
            apiStateLiveData.value = ApiState.hideLoading()
            if (response.isSuccess()) {
                val data = response.data.also {
                    // Months with no month time or no records are dropped, so no head row is built
                    // without rows under it.
                    it?.balanceRecordsByMonth = it?.balanceRecordsByMonth?.filter {
                        !it.monthTime.isNullOrEmpty() && !it.balanceRecords.isNullOrEmpty()
                    }
                }

                // An empty list after filtering shows the empty state with the server's blank
                // message and leaves recordData and sectionMap untouched.
                if(data?.balanceRecordsByMonth.isNullOrEmpty()) {
                    apiStateLiveData.value =
                        ApiState.empty(response.code, data?.balanceDetailBlankMsg ?: "")
                    return@launch
                }

                this@BalanceDetailListVM.recordData = data
                // Section bookkeeping is reset only after a non-empty response, so row indices
                // start at 0 for the new list.
                sectionIndex = 0
                sectionMap.clear()
                apiStateLiveData.value = ApiState.success()
                resultLiveData.value = LoadResult().apply {
                    // The !! holds because the list was just checked to be non-empty.
                    items = buildItems(null,data?.balanceRecordsByMonth!!)
                    // Only an explicit false ends paging; a null hasMore leaves noMore false.
                    noMore = data?.hasMore == false
                }
            } else {
                apiStateLiveData.value = ApiState.error(
                    response.code,
                    response.msg ?: ""
                )
            }
        }
    }

    fun loadMore(
        bizLineCode: String?,
        moneyType: Int?,
        type: Int?,
        lastItem: BalanceDetailListItem,
        startDate: String?,
        endDate: String?
    ){
        pageIndex++

        viewModelScope.launch {
            val action = BalanceRecordsAction().apply {
                setPageIndex(this@BalanceDetailListVM.pageIndex)
                setPageSize(PAGE_SIZE)
                if(type != null && type > 0)
                    setDirection(type)
                // The last shown record's guid and create date act as a cursor; a head row has no
                // balanceRecord, so both go as null then.
                setLastGuid(lastItem.balanceRecord?.guid)
                setLastCreateDate(lastItem.balanceRecord?.createDate)
                setStartDate(startDate)
                setEndDate(endDate)
                if(bizLineCode.isNullOrEmpty()){
                    action = "account.balance.records"
                }else{
                    action = "account.sub.balance.records"
                    setBizLineCode(bizLineCode)
                    setMoneyType(moneyType)
                }
            }
            val response = BalanceRequestClient.fetchBalanceRecords(action)
            if (response.isSuccess()) {
                val data = response.data.also {
                    it?.balanceRecordsByMonth = it?.balanceRecordsByMonth?.filter {
                        !it.monthTime.isNullOrEmpty() && !it.balanceRecords.isNullOrEmpty()
                    }
                }
                // Rows are merged and built before the hasMore check, so the final page's records
                // still reach the list.
                val newItems = mergeRecordData(recordData,data)
                
                if(data?.hasMore == false) {
                    pageIndex--
                    resultLiveData.value = LoadResult().apply {
                        items = newItems
                        resultType = LoadResult.TYPE_NO_MORE
                        finished = true
                    }
                    return@launch
                }
                if(data?.balanceRecordsByMonth.isNullOrEmpty()) {
                    --pageIndex
                }
                resultLiveData.value = LoadResult().apply {
                    items = newItems
                    resultType = LoadResult.TYPE_SUCCESS
                    finished = true
                }
            } else {
                --pageIndex
                resultLiveData.value = LoadResult().apply {
                    items = null
                    // Code 103 is reported as retryable, any other failure as an error, and no
                    // rows are returned.
                    resultType = if(response.code == 103)
                        LoadResult.TYPE_RETRY
                    else
                        LoadResult.TYPE_ERROR
                    finished = true
                }
            }
        }
    }

    /**
     * Appends a load-more page to the stored data and returns only the new rows. It returns null
     * when either side has no months. Example: stored rows [HA, a1, a2, HB, b1] fill sectionMap 0
     * to 4; a page with months B (b2, b3) and C (c1) appends b2 and b3 to B's stored records and
     * returns [b2, b3, HC, c1], adding sectionMap 5 to 8 with HB as the head of b2 and b3.
     */
    private fun mergeRecordData(oldData: BalanceRecordData?, newData: BalanceRecordData?): List<BalanceDetailListItem>? {
        val oldRecords = oldData?.balanceRecordsByMonth
        val newRecords = newData?.balanceRecordsByMonth
        if(oldRecords.isNullOrEmpty() || newRecords.isNullOrEmpty()) {
            return null
        }
        val oldLastMonth = oldRecords.last()
        val newFirstMonth = newRecords[0]
        return if(oldLastMonth.monthTime == newFirstMonth.monthTime){
            val records = mutableListOf<BalanceRecord>()
            oldLastMonth.balanceRecords?.let {
                records.addAll(it)
            }
            newFirstMonth.balanceRecords?.let {
                records.addAll(it)
            }
            // oldLastMonth is an element of the stored list, so this updates recordData in place.
            oldLastMonth.balanceRecords = records

            if(newRecords.size > 1) {
                //当前月的数据已经合并，后面的需要重新拼接
                oldData?.balanceRecordsByMonth = concatMonths(oldRecords,newRecords.subList(1, newRecords.size))
            }
            //需要重新构建ui数据
            buildItems(sectionMap.values.lastOrNull(),newRecords)
        } else {
            //新的月份，之前的数据已经处理好，直接拼接就行
            oldData?.balanceRecordsByMonth = concatMonths(oldRecords,newRecords)
            buildItems(null,newRecords)
        }
    }

    /**
     * Returns a new list with old months first, then new months; a null side adds nothing.
     */
    private fun concatMonths(oldRecords: List<BalanceRecordsByMonth>?, newRecords: List<BalanceRecordsByMonth>?): List<BalanceRecordsByMonth> {
        val records = mutableListOf<BalanceRecordsByMonth>()
        oldRecords?.let {
            records.addAll(it)
        }
        newRecords?.let {
            records.addAll(it)
        }
        return records
    }

    /**
     * Returns the rows for monthList in order and adds one sectionMap entry per returned row. A
     * non-null headItem stands for the first month's head, already shown, so that month gets no
     * new head row and its records are not marked first in section. An empty monthList returns an
     * empty list and leaves sectionMap unchanged.
     */
    private fun buildItems(headItem:BalanceDetailListItem?, monthList: List<BalanceRecordsByMonth>): List<BalanceDetailListItem> {
        val items = mutableListOf<BalanceDetailListItem>()
        for (i in 0..monthList.size - 1) {
            val month = monthList[i]
            // the first month reuses the given head item, every other month gets a new head
            val headData = if (headItem != null && i == 0) headItem
                else BalanceDetailListItem().also {
                    BalanceHeadData().apply {
                        monthTime = month.monthTime
                        totalInAmount = month.totalInAmount
                        totalOutAmount = month.totalOutAmount
                        it.headData = this
                    }
                    // A head row maps to itself in sectionMap.
                    sectionMap[sectionIndex] = it
                    sectionIndex ++
                    items.add(it)
                }
            month.balanceRecords?.let { records ->
                for (j in 0..records.size -1){
                    val record = records[j]
                    val recordData = BalanceDetailListItem().apply {
                        this.balanceRecord = record
                        // True for the first record of each month, except the first month when it
                        // continues headItem.
                        this.isFirstInSection = (headItem == null && j == 0)|| (i > 0 && j == 0)
                    }
                    // Each record row maps to its month's head, which for a continued month is the
                    // reused headItem.
                    sectionMap[sectionIndex] = headData
                    sectionIndex ++
                    items.add(recordData)
                }
            }
        }
        return items
    }

    /**
     * Outcome posted to resultLiveData: the first load sets items and noMore, while loadMore sets
     * items, resultType and finished, with items null on failure.
     */
    class LoadResult {
        var finished = false
        var resultType: Int? = null
        var items: List<BalanceDetailListItem>? = null
        var noMore = false //是否已加载完毕，没有更多数据了

        companion object{
            const val TYPE_SUCCESS = 1
            const val TYPE_ERROR = 2
            const val TYPE_NO_MORE = 3
            const val TYPE_RETRY = 4
        }
    }
}
