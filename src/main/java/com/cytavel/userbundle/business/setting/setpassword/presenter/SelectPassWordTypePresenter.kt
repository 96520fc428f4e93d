/*
 * Asks the server whether a security password exists and passes the boolean result to the view.
 * The presenter runs this check once during construction, and the view shows loading until the
 * awaited response comes back on the presenter's coroutine.
 */
package com.cytavel.userbundle.business.setting.setpassword.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.networking.http.core.awaitHiResponseWithCallback
import com.cytavel.userbundle.business.setinfo.model.SetInfoService
import com.cytavel.userbundle.business.setinfo.model.api.CheckSecurityPSWStatusAction
import com.cytavel.userbundle.business.setting.setpassword.presenter.SelectPassWordTypeContract.SelectPassWordTypeView
import com.cytavel.userbundle.gateway.ServiceFactory2
import kotlinx.coroutines.launch

class SelectPassWordTypePresenter(context: Context, val view: SelectPassWordTypeView)  : BasePresenter(context, view),SelectPassWordTypeContract {

    override fun checkSecurityPSWStatus() {
        view.showLoading()
        // The response is awaited inside this coroutine, and loading is hidden on both outcomes
        // before the result is handled.
        coroutine.launch {
            ServiceFactory2.instance.create(SetInfoService::class.java)
                    .checkSecurityPSWStatusKt(CheckSecurityPSWStatusAction())
                    .awaitHiResponseWithCallback(this@SelectPassWordTypePresenter)
                    .also {
                        view.hideLoading()
                        if(it.isSuccess) {
                            // A successful response must carry data: data!! throws if it is null.
                            // True leads to the modify option and false to the set option.
                            view.showSecurityPSW(it.data!!)
                        }else {
                            // Any failed check closes the screen without showing an option.
                            view.finish()
                        }
                    }
        }
    }

    /**
     * This runs at construction, so the view must already be ready to show loading when the
     * presenter is created.
     */
    init {
        checkSecurityPSWStatus()
    }
}
