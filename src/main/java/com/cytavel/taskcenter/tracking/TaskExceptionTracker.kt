/*
 * Logs task request failures and reports thrown exceptions as custom tracking events. Each report
 * carries the request's component type and scene names.
 */
package com.cytavel.taskcenter.tracking

import com.cytavel.taskcenter.ext.Logger2
import com.cytavel.taskcenter.ext.TaskErrorCodes
import com.cytavel.taskcenter.service.request.HBTaskRequest

/**
 * 增长任务异常统计器
 */
class TaskExceptionTracker(reqInfo: HBTaskRequest) {

    private val request: HBTaskRequest = reqInfo


    /**
     * Writes to the log only; no tracking event is sent.
     */
    fun traceFailed(code: Int, message: String?) {
        Logger2.log("traceFailed >> $code $message")
    }

    /**
     * 异常统计
     *
     * @param throwable
     */
    fun traceException(throwable: Throwable) {
        Logger2.log("traceException >> $throwable")
        val map = hashMapOf<String, String>()
        map["componentType"] = request.componentType.toString()
        map["sceneNameEn"] = request.subSceneNameEn
        map["scenename"] = request.sceneNameEn
        map["code"] = TaskErrorCodes.CODE_EXCEPTION.toString()
        // Exceptions with no message are reported with an empty string, so every value in the map
        // is non-null.
        map["message"] = throwable.message ?: ""
        reportToApm(map)
    }

    /**
     * 异常统计到APM中
     * @param paramsMap
     */
    private fun reportToApm(paramsMap: HashMap<String, String>) {
        // OTHERS goes in as the event id, MARKET as the category and APM_ERROR_EXCEPTION as the
        // page id, which UbtReporter stores as the "pageId" detail property.
        UbtReporter.trackCustom(
            TrackConstants.OTHERS,
            TrackConstants.MARKET,
            TrackConstants.APM_ERROR_EXCEPTION,
            paramsMap
        )
    }
}
