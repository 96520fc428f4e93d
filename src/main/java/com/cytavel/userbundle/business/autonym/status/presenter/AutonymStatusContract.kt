/*
 * Defines the contract between the real-name status screen and its presenter. The presenter offers
 * refresh, the rename check, photo capture, and loading and setting certificate types, and reports
 * results back only through the View2 callbacks or a passed listener. As a PresenterLifecycle, it
 * also receives lifecycle events; AutonymStatusPresenter uses them to reload on resume and to drop
 * the view on destroy.
 */
package com.cytavel.userbundle.business.autonym.status.presenter

import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle
import com.cytavel.bundlelibrary.business.presenter.common.ActivityView
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2
import com.cytavel.bundlelibrary.business.presenter.common.ContextView
import com.cytavel.bundlelibrary.business.presenter.common.DialogView
import com.cytavel.bundlelibrary.business.presenter.common.MvpView
import com.cytavel.userbundle.business.autonym.status.listener.SetCertificateListener
import com.cytavel.userbundle.business.autonym.status.model.api.CertificateInfo

/**
 * 实名认证状态协议
 */
interface AutonymStatusContract : PresenterLifecycle {

    interface View2 : MvpView, ContextView, DialogView, AlertView2, ActivityView {
        /**
         * 展示身份信息
         */
        fun showIdentityInfo(realName: String, personalId: String, certificateTypeName: String?)

        /**
         * 展示证件类型列表
         */
        fun showCertificateTypes(certificates: ArrayList<CertificateInfo>)

        /**
         * 展示证件照查询结果，true 成功，false 失败
         */
        fun showRenameStatus(isSuccess: Boolean)

        /**
         * Shared outcome callback: on success the presenter passes code 0 and a null message; on
         * API failure it passes the server's code and message.
         */
        fun showApiResult(isSuccess: Boolean, code: Int?, message: String?)
    }

    /**
     * Reloads identity info and photo ID status.
     */
    fun refresh()

    /**
     * 判断用户是否可以改名
     */
    fun checkCanRename()

    /**
     * 拍摄证件照
     */
    fun openCertificatePhoto()


    fun loadCertificateTypes()

    /**
     * Success goes to the listener rather than the view; an API failure goes to showApiResult.
     */
    fun setCertificateType(certificateType: Int, setCertificateListener: SetCertificateListener)

}
