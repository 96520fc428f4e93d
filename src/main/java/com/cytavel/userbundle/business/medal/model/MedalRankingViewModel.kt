/*
 * Drives the medal ranking page. One request loads the header info, and a paged request loads
 * ranking rows in blocks of pageSize. The fromIndex field is the shared cursor: the one-argument
 * initRankingList and loadMoreRankingList both read it, and each successful page moves it forward.
 * Page data, end of list, load-more failure and first-page failure are each reported on a separate
 * LiveData.
 */
package com.cytavel.userbundle.business.medal.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.callback.RichTextEntityDeserializer
import com.cytavel.userbundle.business.medal.api.MedalApi
import com.cytavel.userbundle.business.medal.model.api.MedalRankingInfoRequest
import com.cytavel.userbundle.business.medal.model.api.MedalRankingListRequest
import com.cytavel.userbundle.business.medal.model.entity.MedalRankingInfo
import com.cytavel.userbundle.business.medal.model.entity.MedalRankingListItem
import com.cytavel.userbundle.gateway.ServiceFactory2

import io.reactivex.android.schedulers.AndroidSchedulers

class MedalRankingViewModel : ViewModel() {

    var rankingInfoData: MutableLiveData<MedalRankingInfo> = MutableLiveData()
    /**
     * Holds only the most recent page, not the rows gathered so far, so observers must append each
     * page themselves.
     */
    var rankingListData: MutableLiveData<ArrayList<MedalRankingListItem>> = MutableLiveData()
    var loadMoreEndData: MutableLiveData<Boolean> = MutableLiveData()
    var loadMoreFailData: MutableLiveData<Boolean> = MutableLiveData()
    var netErrorData: MutableLiveData<Boolean> = MutableLiveData()

    private var pageSize = 20
    /**
     * This field is never reset, so it only grows as pages load.
     */
    private var fromIndex = 0

    /**
     * userId is sent as the request's userNewId.
     */
    fun initRankingInfo(userId: String, cityCode: String) {
        ServiceFactory2.create(MedalApi::class.java).fetchMedalRankingInfo(MedalRankingInfoRequest().apply {
            this.userNewId = userId
            this.cityCode = cityCode
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(object : RichTextEntityDeserializer<MedalRankingInfo>() {
            override fun onApiSuccess(hiResponse: HiResponse<MedalRankingInfo>) {
                super.onApiSuccess(hiResponse)
                rankingInfoData.value = hiResponse.data
            }
        })
    }

    fun initRankingList(cityCode: String) {
        // This reads the current cursor, so calling it after pages have loaded continues from that
        // point rather than from row 0.
        initRankingList(cityCode, pageSize, fromIndex)
    }

    fun initRankingList(cityCode: String, pageSize: Int, fromIndex: Int) {
        ServiceFactory2.create(MedalApi::class.java).fetchMedalRankingList(MedalRankingListRequest().apply {
            this.cityCode = cityCode
            this.pageSize = pageSize.toString()
            this.fromIndex = fromIndex.toString()
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(object : RichTextEntityDeserializer<ArrayList<MedalRankingListItem>>() {
            override fun onApiSuccess(hiResponse: HiResponse<ArrayList<MedalRankingListItem>>) {
                super.onApiSuccess(hiResponse)
                rankingListData.value = hiResponse.data
                // Inside this callback, pageSize is this call's parameter, not the field. With the
                // default of 20, successive pages start at 0, 20, 40.
                this@MedalRankingViewModel.fromIndex += pageSize
                // Example: with pageSize 20, a reply of 7 rows or 0 rows sets loadMoreEndData,
                // while a reply of exactly 20 rows leaves it unset.
                if (hiResponse.data.isEmpty() || hiResponse.data.size < pageSize) {
                    loadMoreEndData.value = true
                }
            }

            override fun onApiFailed(code: Int, msg: String?) {
                super.onApiFailed(code, msg)
                // fromIndex here is this call's parameter, the index the failed request started
                // at. A failure at 0 becomes a network error, and a failure at any later index
                // becomes a load-more failure.
                if (fromIndex > 0) {
                    loadMoreFailData.value = true
                } else {
                    netErrorData.value = true
                }
            }
        })
    }

    /**
     * This is the same call as the one-argument initRankingList, with the same cursor, so it only
     * advances after a successful page.
     */
    fun loadMoreRankingList(cityCode: String) {
        initRankingList(cityCode, pageSize, fromIndex)
    }
}
