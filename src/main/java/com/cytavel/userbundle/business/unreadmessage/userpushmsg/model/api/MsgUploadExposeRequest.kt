package com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity.ActivityMsgInfo

/** The activity messages the list has shown, reported in one batch. */
@ActionValue("user.activity.msg.expose")
class MsgUploadExposeRequest(var msgList: List<ActivityMsgInfo>? = null) : BaseRequest2()
