package com.cytavel.advertbundle.business.messagelist.model.entity

/** One page of the marketing message list, as the message-list request answers it. */
class MineMessageList : ArrayList<MineMessage>()
