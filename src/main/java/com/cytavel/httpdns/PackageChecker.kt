/*
 * Gate checked before pre-resolving hosts; it returns true for every context.
 */
package com.cytavel.httpdns

import android.content.Context

class PackageChecker {

    fun isEnabled(context: Context): Boolean {
        // 当前对所有包名均启用
        context.packageName
        return true
    }
}
