/*
 * Answers two UI style switches from the pay provider, and both return false when no provider is
 * available. The first is looked up per experiment by projectGuid on every call. The second is
 * cached after its first check of whether the provider reports itself installed.
 */
package com.cytavel.allpay.base.config

import android.content.Context
import com.cytavel.allpay.init.PayComponentsHolder
import com.cytavel.allpay.utils.PayLogger

/**
 * 实验开关检查器
 */
internal object ExperimentChecker {

    /** 根据实验 projectGuid 判断是否使用新的双按钮明细样式 */
    fun isDoubleBtnDetailStyle(context: Context, projectGuid: String?): Boolean {
        val payProvider = PayComponentsHolder.components?.payProviderHolder?.payProvider
            ?: return false
        // A null or empty guid returns false without querying the experiments map.
        if (projectGuid.isNullOrEmpty()) return false

        val experiment = payProvider.getExperiments(context)?.get(projectGuid)
        if (experiment == null) {
            PayLogger.log("isNewDoubleBtnDetailStyle projectGuid=$projectGuid experiment==null isNew=false")
            return false
        }
        val isNew = payProvider.isExperimentEnabled(context, experiment)
        PayLogger.log("isNewDoubleBtnDetailStyle projectGuid=$projectGuid isNew=$isNew")
        return isNew
    }

    /**
     * Keeps the first result for the object's lifetime, including a false that came from a missing
     * provider.
     */
    private var newStyleCache: Boolean? = null

    fun isDoubleBtnStyleEnabled(context: Context): Boolean {
        newStyleCache?.let { return it }
        val provider = PayComponentsHolder.components?.payProviderHolder?.payProvider
        val isNew = provider != null && provider.isInstalled(context)
        newStyleCache = isNew
        return isNew
    }
}
