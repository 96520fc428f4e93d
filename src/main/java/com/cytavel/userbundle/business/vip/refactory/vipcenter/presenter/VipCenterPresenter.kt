/*
 * Drives the VIP center screen. loadData starts six requests at once on the presenter's coroutine
 * scope, waits for all of them, then fills the view with user info, level, properties and task
 * tabs. Properties are cached in propertyList, and mergeStatus writes status fields into them in
 * place. It does this during loadData and during later loadPropertyStatus refreshes, which are
 * skipped while a loadData job is still running. Receiving a task or a reward calls the server,
 * then reloads surprise tasks through loadTasks; failures go to the view's showError.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2
import com.cytavel.bundlelibrary.business.presenter.common.ContextView
import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.business.vip.UserInfoApi
import com.cytavel.userbundle.business.vip.model.api.UserInfoRequest
import com.cytavel.userbundle.business.vip.model.entity.UserInfo
import com.cytavel.userbundle.business.vip.refactory.api.VipApi
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.DailyTasksEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyStatusEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.SurpriseRewardEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.SurpriseTasksEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.UserLevelEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api.GUserPropertyStatusRequest
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api.GrowTaskRequest
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api.ReceiveRewardRequest
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api.ReceiveTaskRequest
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api.SurpriseTasksRequest
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api.UserLevelRequest
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api.UserPropertyRequest
import com.cytavel.userbundle.gateway.ServiceFactory2
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * Calls the screen makes on the presenter. loadPropertyStatus only updates the properties already
 * cached by an earlier loadData, and passes null to the view if none were loaded.
 */
interface VipCenterContract : PresenterLifecycle{
    fun loadData()
    fun receiveReward(taskGuid:String)
    fun loadTasks()
    fun receiveTask(taskGuid:String)
    fun loadPropertyStatus()

    interface VipCenterView: ContextView, AlertView2 {
        fun showUserInfo(userInfo: UserInfo?)
        fun showSurpriseReward(surpriseReward: SurpriseRewardEntity)
        // Properties can reach the view either here with the level or alone through
        // updateProperties.
        fun showUserLevel(userLevel: UserLevelEntity?, properties: List<PropertyEntity>?)
        fun showDailyTasks(dailyTaskList: List<DailyTasksEntity>?)
        // loadData calls this once, before it hands over either task list, so tab visibility is
        // set before the content arrives.
        fun showTabs(showDailyTask: Boolean, showSurpriseTask: Boolean)
        fun showSurpriseTasks(surpriseTaskList: List<SurpriseTasksEntity>?)
        fun updateProperties(properties: List<PropertyEntity>?)
    }
}

class VipCenterPresenter(context: Context, val view: VipCenterContract.VipCenterView) : BasePresenter(context, view), VipCenterContract {

    /**
     * Holds the job of the latest loadData call; loadPropertyStatus reads it to tell whether a
     * full load is still running.
     */
    private var loadJob: Job? = null
    /**
     * Holds the list from the last successful property fetch and is kept across loads. A failed
     * fetch leaves the previous list, or null, in place, and mergeStatus edits its entries
     * directly.
     */
    private var propertyList: List<PropertyEntity>? = null

    override fun loadData() {
        view.showLoading()
        // All six requests start before any await, so they run at the same time. The awaits below
        // only set the order in which results are collected, and the view is updated once, after
        // the slowest request finishes.
        loadJob = coroutine.launch {
            val levelReq  = coroutine.async { ServiceFactory2.create(VipApi::class.java).fetchUserLevel(UserLevelRequest()).awaitHiResponse() }
            val propReq   = coroutine.async { ServiceFactory2.create(VipApi::class.java).fetchProperties(UserPropertyRequest()).awaitHiResponse() }
            val taskReq   = coroutine.async { ServiceFactory2.create(VipApi::class.java).fetchDailyTasks(GrowTaskRequest()).awaitHiResponse() }
            val userReq   = coroutine.async { ServiceFactory2.create(UserInfoApi::class.java).fetchUserInfo(UserInfoRequest()).awaitHiResponse() }
            val statusReq = coroutine.async { ServiceFactory2.create(VipApi::class.java).fetchPropertyStatus(GUserPropertyStatusRequest()).awaitHiResponse() }
            val surpriseReq = coroutine.async { ServiceFactory2.create(VipApi::class.java).fetchSurpriseTasks(SurpriseTasksRequest()).awaitHiResponse() }

            val levelResp   = levelReq.await()
            val propResp    = propReq.await()
            val taskResp    = taskReq.await()
            val surpriseResp = surpriseReq.await()
            val userResp    = userReq.await()
            val statusResp  = statusReq.await()

            // Loading is hidden whatever the outcome, before any success check.
            view.hideLoading()

            // The list must be stored before mergeStatus runs, because mergeStatus only writes
            // into propertyList. If this fetch fails, the status is merged into the list kept from
            // an earlier load.
            if (propResp.isSuccess) propertyList = propResp.data
            if (statusResp.isSuccess) mergeStatus(statusResp)
            if (userResp.isSuccess) view.showUserInfo(userResp.data)
            if (levelResp.isSuccess && userResp.isSuccess) {
                // Attaches the user info to the level entity so showUserLevel gets both; this is
                // skipped if either request failed.
                levelResp.data?.userInfo = userResp.data
            }

            // Called even when the level request failed, passing whatever levelResp.data holds and
            // a propertyList that may be null.
            view.showUserLevel(levelResp.data, propertyList)

            // Each task group is shown only when its request succeeded with a non-empty list
            val showGrowTask = taskResp.isSuccess && taskResp.data.isNotEmpty()
            val showSurpriseTask = surpriseResp.isSuccess && surpriseResp.data.isNotEmpty()
            view.showTabs(showGrowTask, showSurpriseTask)
            if (showGrowTask) view.showDailyTasks(taskResp.data)
            if (showSurpriseTask) view.showSurpriseTasks(surpriseResp.data)
        }
    }

    override fun loadPropertyStatus() {
        // Status is refreshed only when no full load is running; a running loadData merges status
        // itself, and a separate merge could race with it replacing propertyList.
        if (loadJob?.isCompleted == true || loadJob == null) {
            // Example: after loadData has finished, loadJob.isCompleted is true and the refresh
            // runs. While loadData is still active, this call does nothing and is not retried.
            coroutine.launch {
                val resp = ServiceFactory2.create(VipApi::class.java)
                    .fetchPropertyStatus(GUserPropertyStatusRequest())
                    .awaitHiResponse()
                if (resp.isSuccess) {
                    mergeStatus(resp)
                    // The view gets the same list object whose entries mergeStatus just changed.
                    // On failure the view is not told anything.
                    view.updateProperties(propertyList)
                }
            }
        }
    }

    /**
     * Copies status fields onto matching properties by propGuid. Example: statuses [A1, null guid,
     * A2] give the map {A: A2}, since a later duplicate overwrites an earlier one and null guids
     * are skipped. A property with guid A then takes A2's six fields, and properties with no match
     * keep their old values.
     */
    private fun mergeStatus(resp: HiResponse<List<PropertyStatusEntity>>) {
        val statusMap = HashMap<String, PropertyStatusEntity>()
        resp.data?.forEach { item ->
            val guid = item.propGuid ?: return@forEach
            statusMap[guid] = item
        }
        propertyList?.forEach { property ->
            val status = statusMap[property.propGuid] ?: return@forEach
            property.badgeTitle = status.propCornerMark
            property.giftStatus = status.giftStatus
            property.giftReceivedBtnTitle = status.giftReceivedBtnTitle
            property.giftCanReceiveBtnTitle = status.giftCanReceiveBtnTitle
            property.actionStatus = status.actionStatus
            property.propType = status.propType
        }
    }

    override fun receiveTask(taskGuid: String) {
        coroutine.launch {
            val resp = ServiceFactory2.create(VipApi::class.java)
                .receiveTask(ReceiveTaskRequest(taskGuid))
                .awaitHiResponse()
            if (resp.isSuccess) {
                // On success only the surprise task list is fetched again, through loadTasks;
                // daily tasks are not reloaded here.
                loadTasks()
            } else {
                view.showError(resp.msg)
            }
        }
    }

    override fun receiveReward(taskGuid: String) {
        coroutine.launch {
            val resp = ServiceFactory2.create(VipApi::class.java)
                .receiveReward(ReceiveRewardRequest(taskGuid))
                .awaitHiResponse()
            if (resp.isSuccess) {
                // The reward popup appears only when prizeList has entries; on success the tasks
                // are reloaded either way.
                if (!resp.data.prizeList.isNullOrEmpty()) {
                    view.showSurpriseReward(resp.data)
                }
                loadTasks()
            } else {
                view.showError(resp.msg)
            }
        }
    }

    /**
     * Fetches surprise tasks only. A failed response leaves the shown list unchanged and reports
     * nothing to the view.
     */
    override fun loadTasks() {
        coroutine.launch {
            val resp = ServiceFactory2.create(VipApi::class.java)
                .fetchSurpriseTasks(SurpriseTasksRequest())
                .awaitHiResponse()
            if (resp.isSuccess) {
                // Unlike loadData, this passes the list on even when it is empty.
                view.showSurpriseTasks(resp.data)
            }
        }
    }
}
