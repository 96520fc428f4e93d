package com.cytavel.hotfix.server.req

import com.cytavel.networking.http.core.ActionValue

/**
 * Tells the patch server how a patch went on this device: the status (type) and its message.
 */
@ActionValue("hotfix.updateHotFix")
class UpdateHotFixReq(
    channel: String?,
    releaseId: String?,
    imei: String?,
    buildCode: String?,
    userId: String?,
    systemCode: String?
) : CheckHotFixReq(channel, releaseId, imei, buildCode, userId, systemCode) {
    var type: String? = null
    var message: String? = null
}
