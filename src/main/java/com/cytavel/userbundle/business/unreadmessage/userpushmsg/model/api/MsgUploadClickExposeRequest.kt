package com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity.ActivityMsgInfo

/** The activity messages the user opened. */
@ActionValue("user.activity.msg.click")
class MsgUploadClickExposeRequest(var msgList: List<ActivityMsgInfo>? = null) : BaseRequest2()
