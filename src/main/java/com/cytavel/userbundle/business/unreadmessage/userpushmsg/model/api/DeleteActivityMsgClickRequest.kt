package com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/** Deletes one activity message of the user. */
@ActionValue("user.activity.msg.delete")
class DeleteActivityMsgClickRequest : BaseRequest2() {
    var msgId: String? = null
}
