package com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * One page of the activity messages around msgId: direction -1 the newer ones (a refresh), 1 the
 * older ones (load more).
 */
@ActionValue("user.activity.msg.list")
class ActivityMsgRequest : BaseRequest2() {
    var msgId: String? = null
    var direction: Int = -1
}
