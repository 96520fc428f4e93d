/*
 * Declares the contract for the property list screen. loadProperties starts loading, and the view
 * receives the properties already divided into a locked list and an unlocked list.
 */
package com.cytavel.userbundle.business.vip.refactory.vipdetail.presenter

import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2
import com.cytavel.bundlelibrary.business.presenter.common.ContextView
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity

interface PropertyListPresenter : PresenterLifecycle {

    interface PropertyListView: ContextView, AlertView2 {

        fun showLockedProperties(properties: List<PropertyEntity>)

        fun showUnlockedProperties(properties: List<PropertyEntity>)

    }

    fun loadProperties()

}
