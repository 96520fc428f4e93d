/*
 * Resolves A/B test flags from JSON text that the ConfigStore holds under each key. Boolean
 * lookups first try an in-memory map, then fetchBooleanTweak, which reads a "state" field: two
 * fixed states answer at once, other states check a device whitelist, and only the cache state
 * consults the repository's persisted result before evaluating "condition" with TweakParser.
 * getIncrementalBooleanTweak adds a SharedPreferences flag on top of this, and string lookups skip
 * state and whitelist.
 */
package com.cytavel.configcenterclient.abtest

import android.content.Context
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.configcenterclient.ConfigStore
import com.cytavel.configcenterclient.ConfigTweaks
import com.cytavel.configcenterclient.util.ConfigKeyCodec
import com.cytavel.configcenterclient.device.DeviceIdentity
import com.cytavel.configcenterclient.ConfigLogger
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

class AbTweaksImpl(
    private val context: Context,
    private val moduleCode: String,
    private val accessor: ConfigStore
) : ConfigTweaks {


    /**
     * boolean 缓存
     */
    val tweakCache = ConcurrentHashMap<String, Tweak<Boolean>>()

    override fun getBooleanTweak(keyCode: String, default: Boolean): Tweak<Boolean> {
        // Only matched results are stored here, so with caching on, a matched result sticks until
        // the map is cleared.
        if (tweakCache[keyCode] != null && ConfigCenterManager.isAbCache) {
            return tweakCache[keyCode]!!
        }

        // Results other than CONDITION_MATCH, such as a missing key, are never stored, so they are
        // recomputed on every call.
        val tweak = fetchBooleanTweak(keyCode, default);
        if (tweak.isMatched()) {
            tweakCache[keyCode] = tweak
        }
        return tweak;
    }


    private fun fetchBooleanTweak(
        key: String,
        default: Boolean
    ): Tweak<Boolean> {

        // A null read means the key is absent and falls through to the default with CONDITION_LACK
        // at the end; an empty string gives the same pair through an anonymous Tweak.
        val abTestJson = accessor.getString(key, null)
        if (abTestJson != null) {
            if (abTestJson.isEmpty()) {
                return object : Tweak<Boolean> {
                    override val value: Boolean
                        get() = boolean
                    override val reason: Tweak.Reason
                        get() = Tweak.Reason.CONDITION_LACK

                    val boolean = default
                }
            } else {
                ConfigKeyCodec.trace("AbTweaksImpl.getBooleanTweak", key)
                // Malformed JSON, or a "state" that is missing or not an integer, throws here, and
                // this method does not catch it.
                val rootJson = JSONObject(abTestJson)
                val state = rootJson.getString("state").toInt()
                when (state) {
                    TweakState.falseState() -> {
                        return BooleanTweak(false, Tweak.Reason.CONDITION_MATCH)
                    }
                    TweakState.trueState() -> {
                        return BooleanTweak(true, Tweak.Reason.CONDITION_MATCH)
                    }
                    else -> {
                        // The whitelist is checked for every state except the two fixed ones, so a
                        // listed device gets true even where the state would otherwise give an
                        // error result.
                        val whiteListResult = findWhiteListTweak(abTestJson)
                        if (whiteListResult != null) {
                            return whiteListResult
                        }

                        if (TweakState.cacheState() == state) {
                            val result =
                                ConfigCenterManager.getInstance().repository.getTweakResult(moduleCode,
                                    key, abTestJson)
                            //本地有缓存结果 直接返回

                            //1 查缓存结果
                            if (result != null && result.isNotEmpty()) {
                                ConfigLogger.info("getBooleanTweak", "从缓存中获取" + key + "的结果" + result)
                                return TweakCache(result, Tweak.Reason.CONDITION_MATCH)
                                    .toBooleanTweak()
                            }


                            val conditionJSONObject = rootJson.getJSONObject("condition")
                            //2 执行 条件分配
                            val tweak =
                                TweakParser.parseCondition(conditionJSONObject, default).toBooleanTweak();
                            // Only a matched outcome is persisted, so a fallback to the default is
                            // evaluated again next time instead of being kept.
                            if (tweak.reason == Tweak.Reason.CONDITION_MATCH) {
                                ConfigCenterManager.getInstance().repository.saveTweakResult(
                                    moduleCode, key, ConfigKeyCodec.encode(abTestJson),
                                    tweak.value.toString()
                                )
                            }

                            return tweak
                        } else {
                            // Any state that is neither fixed nor the cache state yields false
                            // with UN_EXCEPT_ERROR, which getBooleanTweak does not keep in its
                            // map.
                            return BooleanTweak(false, Tweak.Reason.UN_EXCEPT_ERROR)
                        }
                    }
                }

            }
        }
        return BooleanTweak(default, Tweak.Reason.CONDITION_LACK)
    }

    /**
     * Parses the JSON again and returns true when the device id equals a "whiteList" entry. It
     * returns null when the array is absent or empty, when the device id is null, or when nothing
     * matches. Each entry is cast to String, so a non-string entry throws.
     */
    private fun findWhiteListTweak(keyJson: String): BooleanTweak? {
        val rootJson = JSONObject(keyJson)
        val whiteList = rootJson.optJSONArray("whiteList")

        //  1 查白名单
        if (whiteList != null) {
            val count = whiteList.length()
            if (count > 0) {
                for (index in 0 until count) {
                    val id = whiteList.get(index) as String
                    val deviceId = DeviceIdentity.getDeviceId()
                    if (deviceId != null && deviceId == id) {
                        //找到了
                        return BooleanTweak(true, Tweak.Reason.CONDITION_MATCH)
                    }
                }
            }
        }

        return null
    }


    /**
     * This moduleCode parameter selects the module config and the flag key, while getBooleanTweak
     * still uses the constructor's module. A stored true flag together with a true
     * incrementalKeyCode setting returns true without evaluating; otherwise the normal lookup
     * runs.
     */
    override fun getIncrementalBooleanTweak(
        keyCode: String,
        moduleCode: String,
        incrementalKeyCode: String,
        default: Boolean
    ): Tweak<Boolean> {
        val oldDir = ConfigCenterManager.getInstance()
            .getModuleConfig(moduleCode).getBoolean(incrementalKeyCode, false);
        //本地有缓存
        if (hasIncrementalCache(moduleCode, keyCode)) {
            if (oldDir != null) {
                if (oldDir) {
                    return TweakCache(true, Tweak.Reason.CONDITION_MATCH).toBooleanTweak()
                }
            } else {
                throw NullPointerException()
            }
        }
        val curr = getBooleanTweak(keyCode, default)
        if (curr.isMatched()) {
            // The matched value itself is written, so a later matched false clears a true flag and
            // the shortcut above stops applying.
            putIncremental(moduleCode, keyCode, curr.value)
        }
        //更具缓存结果进行下一步
        return curr
    }


    /**
     * There is no state field or whitelist on this path: a non-empty result stored in the
     * repository wins, otherwise TweakParser computes one, and only a matched result is saved.
     */
    override fun getStringTweak(keyCode: String, defaultValue: String): Tweak<String> {
        ConfigKeyCodec.trace("AbTweaksImpl.getStringTweak", keyCode)
        val tweakStr = accessor.getString(keyCode, null)
        if (tweakStr != null) {
            //1 查缓存
            val cacheResult =
                ConfigCenterManager.getInstance().repository.getTweakResult(moduleCode, keyCode, tweakStr)
            if (cacheResult != null && cacheResult.isNotEmpty()) {
                ConfigLogger.info(TAG, "getStringTweak 从缓存中获取结果" + cacheResult)
                return TweakCache(cacheResult, Tweak.Reason.CONDITION_MATCH).toStringTweak()
            }
            //2 条件分配
            val result = TweakParser.parseTweak(tweakStr, defaultValue)

            if (result.reason == Tweak.Reason.CONDITION_MATCH) {
                ConfigCenterManager.getInstance().repository.saveTweakResult(
                    moduleCode, keyCode, ConfigKeyCodec.encode(tweakStr),
                    result.value
                )
            }


            // This logs the computed result.
            ConfigLogger.info(TAG, "getStringTweak $keyCode  result ${result.value}")

            return result
        } else {
            return StringTweak(defaultValue, Tweak.Reason.CONDITION_LACK)
        }
    }

    /**
     * Flags are stored under "module:key", e.g. module "m1" and key "k1" give "m1:k1"; a flag that
     * was never written reads as false.
     */
    private fun hasIncrementalCache(module: String, key: String): Boolean {
        return readIncrementalFlag("$module:$key")
    }

    private fun putIncremental(module: String, key: String, flag: Boolean) {
        writeIncrementalFlag("$module:$key", flag)
    }

    private fun readIncrementalFlag(key: String): Boolean {
        return context.getSharedPreferences(
            "config_center_ab_incremental_cache",
            Context.MODE_PRIVATE
        )
            .getBoolean(key, false)
    }

    private fun writeIncrementalFlag(key: String, result: Boolean) {
        context.getSharedPreferences(
            "config_center_ab_incremental_cache",
            Context.MODE_PRIVATE
        )
            .edit()
            .putBoolean(key, result)
            .apply()
    }


    companion object {
        fun getTag(): String {
            return TAG
        }

        private var TAG = "AbTweaksImpl"
    }
}
