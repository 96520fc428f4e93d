/*
 * Maps the app's current audio permission to the ENABLE or DISABLE flag, checking it again on
 * every call.
 */
package com.cytavel.middle.securitycenter.net.request

import com.cytavel.middle.securitycenter.util.AudioPermissionChecker
import com.cytavel.startup.AppContextHolder

internal fun transRecordPermission(): String {
    val context = AppContextHolder.getApplication()
    return if(AudioPermissionChecker.checkPermission(context)){
        SubmitRecordRequest.ENABLE
    }else{
        SubmitRecordRequest.DISABLE
    }
}
