/*
 * Pairs a nullable list of UserPushMsgInfo with lastNewMsgTime, and defines view types 1 and 2,
 * which ActivityMsgInfo.getItemType returns.
 */
package com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity

import java.io.Serializable

data class UserPushMsgData(var lastNewMsgTime: Long = 0L, var hbaseMessageTabList: MutableList<UserPushMsgInfo>? = null) : Serializable{

    companion object {
        const val TYPE_NORMAL_MSG = 1
        const val TYPE_HAVE_OLD_MSG_TITLE_MSG = 2
    }
}
