/*
 * Request that uploads the user's capsule message settings, tagged with a push method and an app
 * name.
 */
package com.cytavel.userbundle.business.setting.messagesetting.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2
import com.cytavel.userbundle.business.setting.messagesetting.model.CapsuleMessageSettingsModel

@ActionValue("user.msg.set.upload")
class ReportMessageSettingAction(val messagePushMethod: String? = null,
    val appName: String? = null,
    val reportUserCapsuleMessageSettings: List<CapsuleMessageSettingsModel>? = null) : BaseRequest2()
