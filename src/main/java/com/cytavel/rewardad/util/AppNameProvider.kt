/*
 * Returns the app's label from the package manager, or an empty string when the lookup yields null
 * or throws.
 */
package com.cytavel.rewardad.util

import android.content.Context

/**
 * 获取应用名称
 */
object AppNameProvider {

    fun getAppName(context: Context): String {
        try {
            return context.run {
                packageManager?.getApplicationLabel(applicationInfo)?.toString()
            } ?: ""
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return ""
    }
}
