/*
 * Turns a JSON tweak definition into a string Tweak by walking its chain of conditions. Each
 * condition's propName selects a matcher from ConfigCenterManager, and that matcher's result
 * decides whether to descend into the nested "son" condition. The last TweakCache becomes the
 * tweak, except that a boolean result falls back to the caller's default. A matcher that is
 * missing or unconfigured stops the walk with CONDITION_LACK and the default value.
 */
package com.cytavel.configcenterclient.abtest

import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.configcenterclient.ConfigLogger
import org.json.JSONException
import org.json.JSONObject

class TweakParser {

    companion object {

        @JvmStatic
        @Throws(JSONException::class)
        fun parseTweak(json: String?, defaultValue: String): Tweak<String> {
            // Null or empty input is not parsed; it returns the default with UN_EXCEPT_ERROR.
            if (json.isNullOrEmpty()) {
                return StringTweak(defaultValue, Tweak.Reason.UN_EXCEPT_ERROR)
            }
            // Malformed JSON or a missing "condition" object throws JSONException to the caller.
            val root = JSONObject(json)
            val condition = root.getJSONObject("condition")
            val result = parseCondition(condition, defaultValue)
            // When the chain ends in a boolean result, the default value is returned but the
            // reason from the chain is kept.
            if(result.isBoolean()) {
                return StringTweak(defaultValue, result.reason)
            }
            return result.toStringTweak()
        }

        /**
         * Evaluates a condition and, while it matches, descends into its nested "son" condition.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun parseCondition(condition: JSONObject, defaultValue: Any): TweakCache {
            val child: String = condition.getString("propName")
            val findSon = condition.has("son")
            // An unknown propName ends the walk with the default value and CONDITION_LACK.
            val tweakConditionItem: ConditionMatcher = ConfigCenterManager.getInstance().getAbTestItem(child)
                ?: return TweakCache(defaultValue, Tweak.Reason.CONDITION_LACK)

            if (!tweakConditionItem.isConfigured()) {
                if(ConfigLogger.enabled) {
                    ConfigLogger.warn("ConfigCenterManager", "实验条件 => $child ,由于客户端缺少实验参数，直接返回默认值，条件内容 => ${condition.get("value")}")
                }
                return TweakCache(defaultValue, Tweak.Reason.CONDITION_LACK)
            }
            val conditionValue = condition.get("value")
            val cache = tweakConditionItem.match(conditionValue)
            // Descent happens only for a true CONDITION_MATCH when "son" exists. For example, a
            // true phone-suffix match whose son is a multipleABValue condition returns the chosen
            // variant string. A false match returns its own cache, which parseTweak then maps to
            // the default.
            if (cache.reason === Tweak.Reason.CONDITION_MATCH) {
                return if (findSon && cache.isTrue()) {
                    val sonCondition =
                        condition.getJSONObject("son")
                    parseCondition(sonCondition, defaultValue)
                } else {
                    cache
                }
            } else {
                // For any reason other than CONDITION_MATCH, this overwrites the value in the
                // matcher's returned cache with the default.
                cache.value = defaultValue
                return cache
            }
        }

    }
}
