/*
 * Loads masked identity info and pushes it to the view. onResume starts loadIdentityInfo, which
 * shows a loading indicator. It then awaits the desensitization call in the presenter's coroutine
 * and, on success, hides the indicator and passes the name and ID number on.
 */
package com.cytavel.userbundle.business.identityinfo.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.networking.http.core.awaitHiResponseWithCallback
import com.cytavel.userbundle.business.identityinfo.api.DesensitizationApi
import com.cytavel.userbundle.business.identityinfo.model.api.GetUserInfoDesensitizationAction
import com.cytavel.userbundle.gateway.ServiceFactory2
import kotlinx.coroutines.launch

class IdentityInfoPresenter(context: Context,
                            val view: IdentityInfoContract.View2) :
        BasePresenter(context, view), IdentityInfoContract {

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from AutonymActivity reloads the shown data.
        loadIdentityInfo()
    }

    private fun loadIdentityInfo() {
        view.showLoading()
        coroutine.launch {
            var response = ServiceFactory2.create(DesensitizationApi::class.java)
                    .getDesensitizedInfo(GetUserInfoDesensitizationAction()).awaitHiResponseWithCallback(this@IdentityInfoPresenter)
            if (response.isSuccess){
                view.hideLoading()
                // Null fields fall back to empty strings because showIdentityInfo takes non-null
                // Strings.
                view.showIdentityInfo(response.data.realName?:"", response.data.personalId?:"")
            }
        }
    }
}
