/*
 * Checks an activity for a service exception in a named scene and reports dismissal through
 * ServiceExceptionCallback. The deprecated variant instead hands the caller a Dialog through a
 * lambda.
 */
package com.cytavel.user.service.services.servicecheck

import android.app.Activity
import android.app.Dialog

interface ServiceExceptionApi {
    /**
     * 检查异常
     * @param riskCheckScene 风控检查异常类型
     * @param disMissCallback 关闭回调
     */
    fun checkServiceException(activity: Activity, riskCheckScene: String, disMissCallback: ServiceExceptionCallback)

    @Deprecated("过期接口，请使用checkServiceException")
    fun getExceptionTips(activity: Activity, scene: String, callback: (Dialog) -> Unit)
}
