package com.cytavel.messagekit.engine.network.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * Reports the messages the user clicked.
 */
@ActionValue("msg.toast.click")
class HLClickMessageRequest(var msgIds: List<String>?) : BaseRequest2()
