package com.cytavel.hotfix.server.req

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * Asks the patch server for the patch of this build (channel, build code, system) and device,
 * given the release the device has now.
 */
@ActionValue("hotfix.checkHotFix")
open class CheckHotFixReq(
    var channel: String?,
    var releaseId: String?,
    var imei: String?,
    var buildCode: String?,
    var userId: String?,
    var systemCode: String?
) : BaseRequest2()
