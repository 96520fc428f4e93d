/*
 * Request that fetches the list of message settings, filtered by app name and push method.
 */
package com.cytavel.userbundle.business.setting.messagesetting.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.msg.settinglist")
class UserMessageSettingAction(
    val newId: Long? = 0,
    val appName: String? = null,
    val messagePushMethod: String? = null
) : BaseRequest2()
