package com.cytavel.userbundle.utils

import android.content.Context

object ExperimentChecker {
    /**
     * 判断实验或版本
     * @param experimentId 版本或实验id
     * @param defaultVersionID 未使用实验时，默认的版本id
     * @param versionID 版本id
     * @return 当前固定返回 false
     */
    fun isExperimentEnabled(context: Context?, experimentId: String, defaultVersionID: String, versionID: String): Boolean {
        // Always false, whatever the arguments are.
        return false
    }
}
