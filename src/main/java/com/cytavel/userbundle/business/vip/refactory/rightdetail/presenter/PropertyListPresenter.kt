/*
 * Contract between the property list screen and its presenter. loadProperties starts the load, and
 * the view then receives the list, the position of the entry to select, and the level guid.
 */
package com.cytavel.userbundle.business.vip.refactory.rightdetail.presenter

import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2
import com.cytavel.bundlelibrary.business.presenter.common.ContextView
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity

interface PropertyListPresenter : PresenterLifecycle {

    interface PropertyListView : ContextView, AlertView2 {
        fun showPropertyList(data: List<PropertyEntity>?, index: Int, levelGuid: String)
    }

    fun loadProperties()

}
