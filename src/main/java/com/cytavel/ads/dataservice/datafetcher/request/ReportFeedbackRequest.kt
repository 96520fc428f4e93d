/*
 * Mutable feedback report body tagged with the adx.ssp.feedback action; callers fill the optional
 * string fields and numeric counters before it is posted through reportFeedback.
 */
package com.cytavel.ads.dataservice.datafetcher.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("adx.ssp.feedback")
internal class ReportFeedbackRequest: BaseRequest2() {
    var elemId:String? = null

    var businessId:String? = null
    var moduleBusinessId:String? = null

    // 小类id
    var childTaskId:String? = null

    // 小类名称
    var childTaskName:String? = null

    // 任务id
    var taskId:String? = null

    // 任务名称
    var taskName:String? = null

    // 模块id
    var moduleId:String? = null

    // 素材id
    var materialId:String? = null

    // 反馈类型
    var feedbackType:Int = 0

    /**
     * Defaults to 0, like feedbackType, when the caller does not set it.
     */
    var rollNum:Int = 0

    // ai话术
    var aiSentence:String? = null

    // 创建人id
    var createId:String? = null
}
