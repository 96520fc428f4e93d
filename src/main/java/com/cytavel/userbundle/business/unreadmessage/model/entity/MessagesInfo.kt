package com.cytavel.userbundle.business.unreadmessage.model.entity

import java.io.Serializable

/** One message of the user's message history; _index is its rank in the shown list. */
class MessagesInfo : Serializable {
    var msgId: String? = null
    var msgTitle: String? = null
    var _index: Int = 0
}
