package com.cytavel.userbundle.business.vip.refactory.vipdetail.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.business.vip.refactory.api.VipApi
import com.cytavel.userbundle.business.vip.refactory.vipdetail.model.MissionScoreListEntity
import com.cytavel.userbundle.business.vip.refactory.vipdetail.model.api.GrowthBillRequest
import com.cytavel.userbundle.gateway.ServiceFactory2
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MissionScorePresenterImpl(context: Context,
                                val view: MissionScorePresenter.MissionScoreView)
    : BasePresenter(context, view), MissionScorePresenter {

    private val listEntity = MissionScoreListEntity(ArrayList())

    private var job: Job? = null

    // Loads the next page after the last loaded id and appends it to the list
    override fun loadMissionScores() {
        // A call made while the previous page is still loading is ignored, so the same page
        // is not requested from the same lastId and appended twice.
        if (job?.isActive == true) return
        job = coroutine.launch {
            // lastId is read when the coroutine runs, so it reflects pages already appended.
            val request = GrowthBillRequest(listEntity.getLastId())
            val response = ServiceFactory2.service(VipApi::class.java).fetchGrowthBill(request).awaitHiResponse()
            if (response.isSuccess) {
                val data = response.data
                // The list grows across pages and is never cleared. A failed response leaves the
                // list and hasMore unchanged.
                listEntity.addList(data)
                listEntity.hasMore = data.hasMore
                view.showMissionScores(listEntity.pageData)
                view.showHasMore(listEntity.hasMore)
            }
        }
    }
}
