package com.cytavel.advflowbundle.http.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * The install referrer that the Huawei app market handed over, reported with the app's identity.
 */
@ActionValue("mars.advflow.huawei.report")
class HuaweiRequest(
    var channel: String?,
    var taskId: String?,
    var trackId: String?,
    var source: String?,
    var appChannel: String?,
    var appVersion: String?,
    var deviceId: String?,
    var appInfo: String?,
    var platform: String?,
    var type: String?,
    var oaid: String?,
    var callback: String?,
    var timestamp: Long
) : BaseRequest2()
