package com.cytavel.messagekit.engine.network.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * Reports the messages that were shown; type tells how they were shown (1: on request).
 */
@ActionValue("msg.toast.read")
class HLReadMessageRequest(var msgIds: List<String>?, var type: Int?) : BaseRequest2()
