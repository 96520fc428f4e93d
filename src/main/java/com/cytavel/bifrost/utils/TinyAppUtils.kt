package com.cytavel.bifrost.utils

import com.alibaba.ariver.kernel.common.RVProxy
import com.alibaba.ariver.resource.api.models.AppInfoQuery
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager
import com.mpaas.mriver.resource.api.appinfo.AppInfoUtil

/**
 * Whether an app id names a mini-program (as opposed to an H5 offline app): its record in the
 * container's app store says so (AppInfoUtil.isTinyApp). An app the store does not know is not one.
 */
object TinyAppUtils {

    @JvmStatic
    fun isTinyApp(appId: String?): Boolean {
        if (appId.isNullOrEmpty()) {
            return false
        }
        val appInfoManager = RVProxy.get(RVAppInfoManager::class.java, true) ?: return false
        val appModel = appInfoManager.getAppModel(AppInfoQuery(appId)) ?: return false
        return AppInfoUtil.isTinyApp(appModel)
    }
}
