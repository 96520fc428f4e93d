/*
 * Splits users between two configured string values at random. The condition is a JSON object with
 * an "A" entry holding "percent" and "value" and a "B" entry holding "value". Each call draws
 * again, so repeated calls can differ unless a caller keeps the result.
 */
package com.cytavel.configcenterclient.abtest

import com.cytavel.configcenterclient.ConfigLogger
import kotlin.random.Random
import org.json.JSONObject

/**
 * 按 A 的比例分配 A 或 B 的 value
 */
class ABValueConditionMatcher : ConditionMatcher {

    override fun getTypeName(): String {
        return "ABValue"
    }

    override fun isConfigured(): Boolean {
        return true
    }

    override fun match(condition: Any): TweakCache {
        condition as JSONObject
        val valueA = condition.getJSONObject("A")
        val valueB = condition.getJSONObject("B")
        val rate = valueA.getDouble("percent");
        // nextFloat is in [0, 1), so percent 0.25 picks A about a quarter of the time, 0 never
        // picks A, and any percent of 1 or more always picks A.
        val fl = Random.nextFloat()
        if (fl < rate) {
            val result = valueA.getString("value");
            if (ConfigLogger.enabled) {
                ConfigLogger.debug(
                    "ConfigCenterManager",
                    "condition is => $condition \n ABValueConditionMatcher 结果 ->" + result
                )
            }
            return TweakCache(result, Tweak.Reason.CONDITION_MATCH)
        } else {
            val result = valueB.getString("value");
            if (ConfigLogger.enabled) {
                ConfigLogger.debug(
                    "ConfigCenterManager",
                    "condition is => $condition \n ABValueConditionMatcher 结果 ->" + result
                )
            }
            return TweakCache(result, Tweak.Reason.CONDITION_MATCH)
        }
    }


}
