package com.cytavel.userbundle.business.vip.refactory.vipcenter.presenter

import com.cytavel.bundlelibrary.business.presenter.common.AlertView2
import com.cytavel.bundlelibrary.business.presenter.common.ContextView
import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle
import com.cytavel.userbundle.business.vip.model.entity.UserInfo
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.DailyTasksEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.SurpriseRewardEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.SurpriseTasksEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.UserLevelEntity

interface VipCenterPresenter : PresenterLifecycle{
    fun loadData()
    fun receiveReward(taskGuid:String)
    fun loadTasks()
    fun receiveTask(taskGuid:String)
    fun loadPropertyStatus()

    interface VipCenterView: ContextView, AlertView2 {
        fun showUserInfo(userInfo: UserInfo)
        // The reward is nullable, so implementations must handle null.
        fun showSurpriseReward(surpriseReward: SurpriseRewardEntity?)
        // Properties can reach the view either here with the level or alone through
        // showProperties.
        fun showUserLevel(userLevel: UserLevelEntity, properties: MutableList<PropertyEntity>)
        fun showDailyTasks(dailyTaskList: MutableList<DailyTasksEntity>)
        // The two flags are independent, so any combination of them can reach the view.
        fun showLoadingState(isLoading:Boolean,isRefresh:Boolean)
        fun showSurpriseTasks(surpriseTaskList: MutableList<SurpriseTasksEntity>)
        fun showProperties(properties: MutableList<PropertyEntity>)
    }
}
