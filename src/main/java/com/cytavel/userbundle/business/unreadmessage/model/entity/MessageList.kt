package com.cytavel.userbundle.business.unreadmessage.model.entity

import java.io.Serializable

/**
 * A page of the message history: the messages, newest first, the time of the last new message
 * (messages after it are new) and how many are new.
 */
class MessageList : Serializable {
    var hbaseMessageTabList: ArrayList<MessagesInfo>? = null
    var lastNewMsgTime: Long = 0L
    var newMsgCount: Int = 0
}
