/*
 * Request body confirming a protocol, identified by an optional guid and start time string.
 */
package com.cytavel.userbundle.business.userprotocol.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("protocol.change.confirm")
class ProtocolConfirmAction(
    val protocolGuid: String? = null,
    val startTime: String? = null
) : BaseRequest2()
