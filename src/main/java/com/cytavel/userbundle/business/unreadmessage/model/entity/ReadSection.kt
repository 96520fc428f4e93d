package com.cytavel.userbundle.business.unreadmessage.model.entity

/** One row of the message history list: the message it shows. */
class ReadSection(val messagesInfo: MessagesInfo?)
