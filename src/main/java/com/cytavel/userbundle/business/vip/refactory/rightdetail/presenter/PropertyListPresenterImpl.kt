/*
 * Supplies the property list screen from its launching intent, and falls back to a server fetch.
 * loadProperties first stores the index, polymerize flag and level guid in fields. It then either
 * shows the passed list or calls fetchProperties. fetchProperties reads those same fields when its
 * response arrives, so they must be set before it runs.
 */
package com.cytavel.userbundle.business.vip.refactory.rightdetail.presenter

import android.app.Activity
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.business.vip.refactory.api.VipApi
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api.UserPropertyRequest
import com.cytavel.userbundle.gateway.ServiceFactory2
import kotlinx.coroutines.launch

class PropertyListPresenterImpl(val activity: Activity, val view: PropertyListPresenter.PropertyListView)  : BasePresenter(activity, view) , PropertyListPresenter{

    private var index:Int = 0
    private var polymerize = false
    private var levelGuid:String = ""

    override fun loadProperties() {
        val extras = activity.intent.extras
        // Missing extras default to index 0, polymerize false and an empty level guid.
        index = extras?.getInt("index") ?: 0
        polymerize = extras?.getBoolean("polymerize") ?: false
        levelGuid = extras?.getString("levelGuid") ?: ""
        val list = extras?.getParcelableArrayList<PropertyEntity>("list")
        // An absent list and an empty list both trigger the network fetch; a non-empty list is
        // shown without any request.
        if (list.isNullOrEmpty()) {
            fetchProperties()
        } else {
            // With polymerize set, the last entry is selected, so four items give index 3;
            // otherwise the index extra is used unchanged.
            view.showPropertyList(list,if (polymerize) list.size - 1 else index ,levelGuid)
        }
    }

    private fun fetchProperties(){
        coroutine.launch {
            val response = ServiceFactory2.create(VipApi::class.java).fetchProperties(UserPropertyRequest()).awaitHiResponse()
            // A failed response shows nothing and reports no error to the view.
            if (response.isSuccess) {
                response.data.let {
                    view.showPropertyList(it,if (polymerize) it.size - 1 else index,levelGuid)
                }
            }
        }
    }

}
