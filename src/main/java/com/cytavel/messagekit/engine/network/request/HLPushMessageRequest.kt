package com.cytavel.messagekit.engine.network.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * Asks for the toast messages of one page (its business id).
 */
@ActionValue("msg.toast.user")
class HLPushMessageRequest(var page: String?) : BaseRequest2()
