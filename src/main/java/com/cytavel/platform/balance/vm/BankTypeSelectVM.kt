/*
 * Loads a grouped bank list through BalanceRequestClient, flattens it into one list of header rows
 * and bank rows in bankTypeItems, and narrows that list by bank name on search. The state LiveData
 * reports the request's loading, error, empty or success outcome. loadBankTypeList caches the
 * unfiltered groups in groupedBankInfos, and filterBanks reads only that cache, so searching
 * before a successful load publishes an empty list. flattenGroups rebuilds keyIndexMap on every
 * publish, so the map always describes the list most recently set.
 */
package com.cytavel.platform.balance.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cytavel.platform.balance.model.api.BankTypeListAction
import com.cytavel.platform.balance.model.item.BankTypeItem
import com.cytavel.platform.balance.model.response.BankCardData
import com.cytavel.platform.balance.model.response.GroupedBankInfo
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.net.BalanceRequestClient
import kotlinx.coroutines.launch

class BankTypeSelectVM(application: Application) : AndroidViewModel(application) {

    val bankTypeItems = MutableLiveData<List<BankTypeItem>>()

    /**
     * Unfiltered groups from the last non-empty successful load; null until then, and kept
     * unchanged by filtering, error and empty results.
     */
    var groupedBankInfos: List<GroupedBankInfo>? = null

    val state = MutableLiveData<ApiState.State>()

    /**
     * Maps each group key to that header's position in the latest flattened list; after a filter,
     * positions refer to the filtered list. A repeated key keeps its last position.
     */
    var keyIndexMap = mutableMapOf<String, Int>()
    /**
     * 获取银行卡列表
     */
    fun loadBankTypeList() {
        state.value = ApiState.showLoading()
        viewModelScope.launch {

            val response = BalanceRequestClient.fetchBankTypeList(BankTypeListAction())

            // Loading is hidden before any outcome state, whether the request failed or succeeded.
            state.value = ApiState.hideLoading()

            if (!response.isSuccess) {
                state.value = ApiState.error(response.code, response.msg ?: "")
                return@launch
            } else {
                val groupedBankInfoList =
                    (response.data as BankCardData?)?.groupedBankInfoList
                // Null data and an empty list both end as the empty state; the cache and the
                // current items stay as they were.
                if (groupedBankInfoList.isNullOrEmpty()) {
                    state.value = ApiState.empty(response.code, "没找到数据~")
                } else {
                    state.value = ApiState.success()

                    groupedBankInfos = groupedBankInfoList
                    if (groupedBankInfos!=null) {
                        bankTypeItems.value = flattenGroups(groupedBankInfos!!)
                    }
                }
            }
        }

    }

    fun filterBanks(searchStr: String) {
        // An empty query restores the full list from the cache, and does nothing if nothing was
        // loaded.
        if (searchStr.isEmpty()) {
            if (groupedBankInfos!=null) {
                bankTypeItems.value = flattenGroups(groupedBankInfos!!)
            }
            return
        }
        // 过滤 GroupedBankInfo 列表
        val filteredGroupedBankInfos = mutableListOf<GroupedBankInfo>()
        groupedBankInfos?.forEach { groupedBankInfo ->
            // 在每个分组的 bankDetails 中过滤
            val filteredBankDetails = groupedBankInfo.bankDetails?.filter { bankDetail ->
                bankDetail.bankName?.contains(searchStr) ?: false
            }
            if (!filteredBankDetails.isNullOrEmpty()) {
                // 如果该分组下有匹配的银行，将其添加到过滤后的列表中
                filteredGroupedBankInfos.add(GroupedBankInfo().apply {
                    this.keyValue = groupedBankInfo.keyValue
                    this.bankDetails = filteredBankDetails
                })
            }
        }

        // 设置过滤后的列表
        bankTypeItems.value = flattenGroups(filteredGroupedBankInfos)

    }

    private fun flattenGroups(groupedBankInfos: List<GroupedBankInfo>): List<BankTypeItem> {
        // Starts at -1 and is incremented before use, so the first row gets 0. With group A of two
        // banks and group B of one, the rows are A=0, banks 1 and 2, B=3, bank 4, giving the map
        // {A=0, B=3}.
        var index = -1
        keyIndexMap.clear()
        return groupedBankInfos.flatMap {
            val flattenGroups = mutableListOf<BankTypeItem>()
            val keyValue = it.keyValue
            // A group with a null or empty key gets no header row, but its banks are still added
            // and counted.
            if (!keyValue.isNullOrEmpty()) {
                flattenGroups.add(BankTypeItem().apply {
                    this.keyValue = keyValue
                })
                index++
                keyIndexMap[keyValue] = index
            }

            // A group without details adds only its header.
            if (it.bankDetails.isNullOrEmpty()) return@flatMap flattenGroups

            it.bankDetails!!.forEach {bankType ->
                flattenGroups.add(BankTypeItem().apply {
                    this.bankDetail = bankType
                })
                index++
            }
            flattenGroups
        }
    }
}
