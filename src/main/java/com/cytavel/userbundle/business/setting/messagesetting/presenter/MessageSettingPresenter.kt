/*
 * Declares the presenter contract for the message settings page. loadCapsules and saveCapsules
 * return nothing and take no callbacks, so results can reach the page only through View2.
 */
package com.cytavel.userbundle.business.setting.messagesetting.presenter

import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2
import com.cytavel.bundlelibrary.business.presenter.common.ContextView
import com.cytavel.userbundle.business.setting.messagesetting.model.CapsuleMessageSettingsModel

/**
 * 消息设置Presenter
 */
interface MessageSettingPresenter : PresenterLifecycle {

    /**
     * 加载全部的消息设置选项
     */
    fun loadCapsules()

    /**
     * 存储更改后的消息设置选项
     */
    fun saveCapsules(capsuleList : List<CapsuleMessageSettingsModel>)

    /**
     * showCapsules accepts a null list, so implementations must handle that case.
     */
    interface View2 : ContextView, AlertView2 {
        /**
         * 展示消息设置的全部选项
         */
        fun showCapsules(capsuleList : List<CapsuleMessageSettingsModel>?)
    }
}
