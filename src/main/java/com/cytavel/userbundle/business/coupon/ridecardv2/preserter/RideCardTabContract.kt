/*
 * Declares the ride-card tab screen contract: the presenter loads tabs and bottom buttons through
 * separate calls, and the view shows each list when it arrives.
 */
package com.cytavel.userbundle.business.coupon.ridecardv2.preserter

import com.cytavel.bundlelibrary.business.presenter.common.AlertView2
import com.cytavel.bundlelibrary.business.presenter.common.ContextView
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CACBottomButtonItem
import com.cytavel.userbundle.business.coupon.ridecardv2.model.CardTabItem

interface RideCardTabContract {

    fun loadTabs()

    fun loadBottomButtons()

    interface RideCardTabView : AlertView2, ContextView {
        fun showTabs(tabs: List<CardTabItem>)
        // Unlike the tab list, the button list may be null.
        fun showBottomButtons(buttons: List<CACBottomButtonItem>?)
    }
}
