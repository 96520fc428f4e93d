package com.cytavel.userbundle.business.unreadmessage.model.entity

import com.rentatix.sinan.engine.TemplateView
import java.io.Serializable

/**
 * One message of the user's message history; _index is its rank in the shown list. A survey row
 * ([isNps]) carries the survey's view instead of text; it is never cached.
 */
class MessagesInfo : Serializable {
    var msgId: String? = null
    var msgTitle: String? = null
    var msgContent: String? = null
    var msgLinkUrl: String? = null
    var createDate: Long = 0L
    var _index: Int = 0
    /** The first row of a block draws no divider above it. */
    var hideLine: Boolean = false
    var isNps: Boolean = false
    @Transient
    var templateView: TemplateView? = null
}
