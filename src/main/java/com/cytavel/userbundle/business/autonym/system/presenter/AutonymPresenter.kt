/*
 * Contract for the real-name screen: the presenter loads identity details, opens the real-name
 * page with them and runs unbindRiskNumber, while the view shows loading state, the four identity
 * fields and error text. Results reach the view only while isViewActive returns true.
 */
package com.cytavel.userbundle.business.autonym.system.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ActivityView
import com.cytavel.bundlelibrary.business.presenter.common.AlertView
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2
import com.cytavel.bundlelibrary.business.presenter.common.ContextView
import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle

interface AutonymPresenter : PresenterLifecycle {
    /**
     * 加载实名认证信息
     */
    fun loadUserInfo()

    /**
     * 跳转实名认证页面
     */
    fun openAutonymPage(
        realName: String,
        personalId: String,
        certificateTypeName: String?,
        certificateType: Int?
    )

    /**
     * 解绑风控小号
     */
    fun unbindRiskNumber()

    interface AutonymView : AlertView, ContextView, AlertView2,
        ActivityView {
        // realName and personalId are never null here; AutonymPresenterImpl2 passes empty strings
        // when data is missing.
        fun showUserInfo(
            realName: String,
            personalId: String,
            certificateTypeName: String?,
            certificateType: Int?
        )

        fun showError4(msg: String?)

        fun isViewActive(): Boolean

        fun finish()

    }
}
