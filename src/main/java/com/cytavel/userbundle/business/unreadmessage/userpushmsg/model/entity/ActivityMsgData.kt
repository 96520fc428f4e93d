package com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity

import java.io.Serializable

/**
 * A page of activity messages, newest first; messages not newer than lastReadTimestamp were read
 * before.
 */
class ActivityMsgData : Serializable {
    var lastReadTimestamp: Long = 0L
    var msg: MutableList<ActivityMsgInfo>? = null
}
