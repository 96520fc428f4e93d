/*
 * Declares the contract for the capsule settings screen: the presenter adds loadSettings to its
 * lifecycle callbacks, and the view it drives is a context and alert view that shows capsule
 * settings models.
 */
package com.cytavel.userbundle.business.setting.messagesetting.presenter

import com.cytavel.bundlelibrary.business.presenter.common.AlertView2
import com.cytavel.bundlelibrary.business.presenter.common.ContextView
import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle
import com.cytavel.userbundle.business.setting.messagesetting.model.UserCapsuleMessageSettingsModel

interface CapsuleSettingsContract : PresenterLifecycle {

    fun loadSettings()

    interface CapsuleSettingsView : ContextView, AlertView2 {
        // 胶囊相关回调，或返回
        fun showCapsuleGroups(capsules: List<UserCapsuleMessageSettingsModel>?)
    }
}
