/*
 * Decides whether the fallback permission dialog is enabled by combining a local config switch
 * with a cached A/B test assignment.
 */
package com.cytavel.bifrost.utils

import android.content.Context
import com.cytavel.abtest.core.AbTestManager
import com.cytavel.bifrost.services.BiFrostConfig

object BifrostABUtils {

    /**
     * 是否打开兜底权限弹窗
     */
    fun getIsOpenPermissionRequest(context: Context): Boolean {
        // The local switch wins: when it is off, the A/B cache is never read.
        if (!BiFrostConfig.instance.mPaaSPermission) {
            return false
        }
        val versionResult = AbTestManager.getInstance().getABTestCacheResult(
            context,
            "202312071924078784",
            "202312071924090158"
        ).versionId == "202312071924090158"
        return versionResult
    }
}
