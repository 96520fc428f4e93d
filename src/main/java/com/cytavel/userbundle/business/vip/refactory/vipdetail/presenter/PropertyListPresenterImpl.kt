/*
 * Shows a user's properties split into locked and unlocked lists. loadProperties uses the list
 * from the screen's bundle when there is one, and otherwise fetches it from the VIP service.
 * Either way, splitAndShowProperties filters and divides the list before passing both parts to the
 * view.
 */
package com.cytavel.userbundle.business.vip.refactory.vipdetail.presenter

import android.content.Context
import android.os.Bundle
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.business.vip.refactory.api.VipApi
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.UserLevelEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api.UserPropertyRequest
import com.cytavel.userbundle.gateway.ServiceFactory2
import kotlinx.coroutines.launch

class PropertyListPresenterImpl(context: Context,
                                val view: PropertyListPresenter.PropertyListView,
                                val bundle: Bundle?)
    : BasePresenter(context, view), PropertyListPresenter {

    var properties: ArrayList<PropertyEntity>? = null

    /**
     * Read once at construction. It is null when the bundle, its level extra or that level's
     * current level is missing.
     */
    var guid: String? = bundle?.getParcelable<UserLevelEntity>("level")?.currentLevel?.guid

    override fun loadProperties() {

        properties = bundle?.getParcelableArrayList("properties")

        // Only a missing list triggers the server fetch. An empty list from the bundle is shown as
        // two empty lists.
        properties?.let { this.splitAndShowProperties(it) }
            ?: this.loadPropertiesFromServer()

    }

    private fun loadPropertiesFromServer() {
        coroutine.launch {
            val response = ServiceFactory2.service(VipApi::class.java).fetchProperties(UserPropertyRequest()).awaitHiResponse()
            if (response.isSuccess) {
                try {
                    // Null or non-list data makes this cast throw, and the exception is only
                    // logged, so the view receives nothing. A failed response also shows nothing.
                    properties = response.data as ArrayList<PropertyEntity>
                    properties?.let { splitAndShowProperties(it) }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    // Only enabled properties are shown, split by their lock state
    private fun splitAndShowProperties(properties: ArrayList<PropertyEntity>) {
        val enableUnLockedProperties = mutableListOf<PropertyEntity>()
        val enableLockedProperties = mutableListOf<PropertyEntity>()

        properties.forEach {
            // For example, enabled locked A, enabled unlocked B and disabled C give locked [A] and
            // unlocked [B], and C is dropped.
            if (it.isEnableProperty()) {
                if (it.isLock()) {
                    enableLockedProperties.add(it)
                } else {
                    enableUnLockedProperties.add(it)
                }
            }
        }

        view.showLockedProperties(enableLockedProperties)
        view.showUnlockedProperties(enableUnLockedProperties)
    }
}
