/*
 * Request bound to the msg.user.has action, with no fields of its own.
 */
package com.cytavel.userbundle.business.unreadmessage.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue(value = "msg.user.has")
class MsgUserHasAction : BaseRequest2()
