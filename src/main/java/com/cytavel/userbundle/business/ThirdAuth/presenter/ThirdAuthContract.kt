/*
 * Declares the presenter contract for third-party authorization. The presenter saves an
 * authorization result and can open a redirect page. It reports back through ThirdAuthResultView,
 * which also gives access to the context, alerts and the activity.
 */
package com.cytavel.userbundle.business.ThirdAuth.presenter

import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle
import com.cytavel.bundlelibrary.business.presenter.common.ActivityView
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2
import com.cytavel.bundlelibrary.business.presenter.common.ContextView
import com.cytavel.user.service.services.thirdauth.model.UserThirdAuthInfo

interface ThirdAuthContract: PresenterLifecycle {
    interface ThirdAuthResultView: ContextView,
            AlertView2,
            ActivityView {
        /**
         * code and msg come from the server response, and authInfo can be null.
         */
        fun showResult(code: Int, msg: String?, authInfo: UserThirdAuthInfo?)
    }
    /**
     * 保存第三方授权结果
     * @param platform 第三方平台
     * @param thirdFrom 授权完成后的跳转地址
     */
    fun saveThirdAuth(platform: String?, thirdFrom: String?, extra: String?)
    /**
     * open redirect page
     */
    fun openRedirect(redirectUrl: String)
}
