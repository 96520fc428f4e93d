package com.cytavel.userbundle.business.unreadmessage.model.api

import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 *
 * 消息盒子消息列表请求
 */

@ActionValue(value = "use.msg.tab.getMessageList")
class ReadMessageAction(val firstMsgId: String? = null,
                        val lastMsgId: String? = null,
                        val direction: String? = null) : BaseRequest2() {

    /**
     * 用户的guid
     */
    val userGuid: String? = AccountManager.getInstance().getUserInfo().getGuid()
}
