/*
 * Contract for the detail screen of a single property. The presenter shows the property, refreshes
 * its status and claims its gift. The view renders the property, or the claimed gift together with
 * the updated property.
 */
package com.cytavel.userbundle.business.vip.refactory.rightdetail.presenter

import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2
import com.cytavel.bundlelibrary.business.presenter.common.ContextView
import com.cytavel.userbundle.business.vip.refactory.rightdetail.model.GiftEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity

interface RightDetailPresenter : PresenterLifecycle {

    fun showProperty()
    fun receiveGift()
    fun refreshStatus()

    interface RightDetailView : ContextView, AlertView2 {
        fun showProperty(property: PropertyEntity)
        fun showGiftReceived(gift: GiftEntity, property: PropertyEntity?)
    }

}
