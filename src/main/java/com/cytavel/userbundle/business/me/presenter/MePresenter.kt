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
 * Presenter for the "me" screen. It receives clicks, exposures and refresh requests from MeView
 * and inherits lifecycle callbacks from PresenterLifecycle.
 */
interface MePresenter : PresenterLifecycle {
    fun onStatusChanged(status: Int)
    fun onMessageClick()
    fun onGridClick(info: GridInfo)
    fun onGridLongClick(info: GridInfo)
    fun onGridExposure(info: GridInfo)
    fun onOrderClick()
    fun onCouponClick()
    fun onVipClick()
    fun onTravelDataClick()
    fun onWalletClick()
    fun onSettingsClick()
    fun onMayiClick()
    fun onHelpClick()
    fun onLoginClick()
    fun refreshData()

    /**
     * View contract driven by MePresenter. It also supplies a context and alert dialogs through
     * ContextView and AlertView2.
     */
    interface MeView : ContextView, AlertView2 {

        fun setHeaderVisible(visible: Boolean)
        fun setAvatar(drawable: Drawable)
        // The URL may be null, so implementations must accept it.
        fun showAvatarUrl(urlT:String?)
        fun showNickname(nickname: String?)
        fun showPhone(phone: String?)
        fun showHeaderFunctions(items: List<HeaderFunctionInfo>)

        fun setMayiVisible(visible: Boolean)
        fun showMayiEnergy(basic: MeMayiEnegyInfo?)

        fun setVipVisible(visible: Boolean)
        fun showVipInfo(vipInfo: MeVipInfo?)
        fun showVipCard(vipCardInfo: MeVipInfo?)

        fun showMineInfo(mineInfo: MineInfo?)

        fun setTravelDataVisible(visible: Boolean)
        fun showTravelData(travelData: TravelDataEntranceInfo?)

        fun setGridVisible(visible: Boolean)
        // The grid is fed as four separate lists, one per section, each set independently.
        fun showGridMain(grids: List<GridInfo>?)
        fun showGridSecondary(grids: List<GridInfo>?)
        fun showGridThird(grids: List<GridInfo>?)
        fun showGridFourth(grids: List<GridInfo>?)


        fun showUnreadCount(count: Int)
        fun showLoading4()
        fun hideRefresh()

        fun setItemSize(itemValue: Int, itemKey: Int)
    }
}
