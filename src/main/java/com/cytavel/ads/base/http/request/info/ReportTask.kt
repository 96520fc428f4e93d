package com.cytavel.ads.base.http.request.info

/**
 * A queued event report with the number of times it was retried.
 */
class ReportTask(
    var impId: String? = null,
    var retryCount: Int = 0,
    var callBackInfos: CreativeCallBackInfos? = null
)
