/*
 * Matches the device's location against a JSON array of codes, with subclasses supplying the city
 * code and ad code. A device passes if the array holds the city code alone, or the city code
 * followed directly by the ad code.
 */
package com.cytavel.configcenterclient.abtest

import com.cytavel.configcenterclient.ConfigLogger
import org.json.JSONArray

/**
 * 城市编码 / 区域编码匹配
 */
abstract class CityAdCodeConditionMatcher : ConditionMatcher {

    abstract fun getCityCode(): String?

    abstract fun getAdCode(): String?

    override fun getTypeName(): String {
        return "inCitys"
    }


    override fun isConfigured(): Boolean {
        return !(getCityCode().isNullOrEmpty() && getAdCode().isNullOrEmpty())
    }

    override fun match(condition: Any): TweakCache {
        condition as JSONArray
        var result = false;

        // With neither code known, the result is false with CONDITION_LACK rather than a matched
        // false.
        if (getCityCode().isNullOrEmpty() && getAdCode().isNullOrEmpty()) {
            return TweakCache(false, Tweak.Reason.CONDITION_LACK)
        }

        // For example, city "A1" and ad "B2" match an array holding "A1" or "A1B2", but not one
        // holding only "B2".
        if (containsCode(getCityCode(), condition) || containsCode(
                getCityCode().plus(
                    getAdCode()
                ), condition
            )
        ) {
            result = true
        }

        if (ConfigLogger.enabled) {
            ConfigLogger.debug(
                "ConfigCenterManager",
                "condition is => $condition \n CityAdCodeConditionMatcher 结果 ->$result"
            )
        }

        // Both a hit and a miss report CONDITION_MATCH.
        return TweakCache(result, Tweak.Reason.CONDITION_MATCH)
    }

    private fun containsCode(currentCode: String?, condition: JSONArray): Boolean {
        val len = condition.length();
        for (index in 0 until len) {
            val str = condition.getString(index)
            if (str == currentCode) {
                return true
            }
        }
        return false;
    }

}
