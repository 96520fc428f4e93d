package com.cytavel.ads.base.http.request.info

/**
 * One reported event (exposure, click, ...) of a creative. Field names are those of the report
 * body; extra business fields are set by name.
 */
class CreativeCallBackInfos(var event: String? = null) {
    var creativeId: String? = null
    var traceId: String? = null
    var serverTimeStamp: String? = null
    var eventTime: String? = null
    var pageId: String? = null
    var elemId: String? = null
    var taskName: String? = null
    var taskId: String? = null
    var childTaskName: String? = null
    var childTaskId: String? = null
    var ai_sentence: String? = null
    var material_id: String? = null
    var params: String? = null
    var requestId: String? = null
    var jump_action_type: String? = null
    var hasDownload: String? = null
    var ext: Map<String, Any>? = null
    var clientTimeStamp: String? = System.currentTimeMillis().toString()
}
