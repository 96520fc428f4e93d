/*
 * Decides true or false at random on each call, using the condition, read as text and parsed as a
 * float, as the chance of true.
 */
package com.cytavel.configcenterclient.abtest

import com.cytavel.configcenterclient.ConfigLogger
import kotlin.random.Random

/**
 * 按比例分配
 */
class PercentConditionMatcher : ConditionMatcher {

    override fun getTypeName(): String {
        return "percent"
    }


    override fun isConfigured(): Boolean {
        return true
    }

    override fun match(condition: Any): TweakCache {
        // For example, "0.3" gives true about 30% of the time; text that is not a number throws.
        val rate = condition.toString().toFloat()
        val result = if (Random.nextFloat() < rate) true else false;
        if (ConfigLogger.enabled) {
            ConfigLogger.debug("ConfigCenterManager", "PercentConditionMatcher 分配结果 ->" + result)
        }
        return TweakCache(result, Tweak.Reason.CONDITION_MATCH)
    }


}
