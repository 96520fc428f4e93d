package com.cytavel.userbundle.business.unreadmessage.model.entity

import com.chad.library.adapter.base.entity.SectionEntity

/**
 * One row of the message history list: a section header with its text, or the message it shows.
 * [lastTimeStamp] is the time of the last new message: rows older than it are history.
 */
class ReadSection : SectionEntity<MessagesInfo> {
    constructor(messagesInfo: MessagesInfo?) : super(messagesInfo)
    constructor(isHeader: Boolean, header: String?) : super(isHeader, header)

    val messagesInfo: MessagesInfo? get() = t

    var lastTimeStamp: Long = 0L
}
