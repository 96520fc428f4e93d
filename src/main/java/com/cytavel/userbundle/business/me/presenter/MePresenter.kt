/*
 * Declares the contract between the account screen and its presenter. The view reports taps and
 * the title-show event through the presenter's methods, and the presenter drives the screen back
 * through MeView. Header functions are reported by position, while grid taps carry the GridInfo
 * itself.
 */
package com.cytavel.userbundle.business.me.presenter

import android.graphics.drawable.Drawable
import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2
import com.cytavel.bundlelibrary.business.presenter.common.ContextView
import com.cytavel.userbundle.business.me.model.entity.GridInfo
import com.cytavel.userbundle.business.me.model.entity.HeaderFunctionInfo
import com.cytavel.userbundle.business.me.model.entity.MeMayiEnegyInfo
import com.cytavel.userbundle.business.me.model.entity.MeVipInfo
import com.cytavel.userbundle.business.menu.model.entity.MineInfo
import com.cytavel.userbundle.business.traveldata.model.entity.TravelDataEntranceInfo

/**
 * Presenter for the "me" screen. It receives clicks and the title-show event from MeView
 * and inherits lifecycle callbacks from PresenterLifecycle.
 */
interface MePresenter : PresenterLifecycle {
    fun onHeaderFunctionClick(position: Int)
    fun onMainEntrance1Click()
    fun onRecommendGridClick(info: GridInfo)
    fun onRecentGameClick(info: GridInfo)
    fun onMoreGridClick(info: GridInfo)
    fun onRecentMoreClick()
    fun onNameClick()
    fun onSettingClick()
    fun onMessageClick()
    fun onMainEntrance2Click()
    fun onGameClick()
    fun onTitleShow()
    fun onNoticeClick()
    fun onOrderClick()
    fun onAvatarClick()

    interface MeView : ContextView, AlertView2 {

        // Each section has its own set...Visible toggle, separate from its show call, so the
        // presenter sets a section's visibility and its content independently.
        fun setRecentMoreVisible(visible: Boolean)
        fun setAvatar(drawable: Drawable)
        fun showAnnouncement(url:String?)
        fun showGameIcon(iconUrl: String?)
        fun showTitle(nickName: String?)
        fun showHeaderFunctions(items: List<HeaderFunctionInfo>)

        fun setMoreVisible(visible: Boolean)
        // Like most show methods here, this takes nullable data, so every MeView implementation
        // has to handle a null argument.
        fun showMayiEnergy(basic: MeMayiEnegyInfo?)

        fun setGameVisible(visible: Boolean)
        fun showVipInfo(vipInfo: MeVipInfo?)
        // Kept apart from showVipInfo, so showing VIP data and recording that it was seen are two
        // calls with the same nullable argument.
        fun trackVipRemindPageIn(vipInfo: MeVipInfo?)

        fun showMineInfo(mineInfo: MineInfo?)

        fun setRecentGameVisible(visible: Boolean)
        fun showTravelData(travelData: TravelDataEntranceInfo?)

        fun setRecommendVisible(visible: Boolean)
        // All four grid sections take nullable lists. What null does to a section is left to the
        // MeView implementation.
        fun showGridMain(grids: List<GridInfo>?)
        fun showGridRecommend(grids: List<GridInfo>?)
        fun showGridMore(grids: List<GridInfo>?)
        fun showGridRecentGame(grids: List<GridInfo>?)


        fun setAvatarResource(resId: Int)
        fun markPageLoadFinished()
        fun hideRefresh()

        fun showMessageCount(count: Int, status: Int)
    }
}
