/*
 * Checks whether the app version, supplied by subclasses, lies inside a range given as a JSON
 * object with optional "minVersion" and "maxVersion". Versions are compared as dot-separated
 * integers, and both bounds are inclusive.
 */
package com.cytavel.configcenterclient.abtest

import com.cytavel.configcenterclient.ConfigLogger
import org.json.JSONObject

/**
 * 版本区间
 */
abstract class VersionRangeConditionMatcher : ConditionMatcher {

    abstract fun getCurrentVersion(): String;

    override fun getTypeName(): String {
        return "versionRange"
    }


    override fun isConfigured(): Boolean {
        return true
    }

    /**
     * Compares part by part as integers and returns only -1, 0 or 1. Extra trailing parts count
     * only if nonzero, so "1.2" equals "1.2.0" but is less than "1.2.1", and "1.10" is greater
     * than "1.9". A part that is not an integer throws NumberFormatException.
     */
    fun compareVersions(version1: String, version2: String): Int {

        if (version1.equals(version2)) {
            return 0
        }
        val parts1: List<String> = version1.split(".")
        val parts2: List<String> = version2.split(".")
        val minLength = Math.min(parts1.size, parts2.size)
        var result = 0
        for (i in 0 until  minLength) {
            val v1: Int = parts1[i].toInt()
            val v2: Int = parts2[i].toInt()
            result = v1 - v2
            if (result != 0) {
                break
            }
        }
        if (result == 0) {
            if (parts1.size == minLength) {
                for (i in minLength until parts2.size) {
                    if (parts2[i].toInt() > 0) {
                        return -1
                    }
                }
            } else {
                for (i in minLength until parts1.size!!) {
                    if (parts1[i].toInt() > 0) {
                        return 1
                    }
                }
            }
            return 0
        }
        return if (result > 0) 1 else -1
    }

    override fun match(condition: Any): TweakCache {
        val size: Int = getCurrentVersion().split(".").size
        condition as JSONObject

        // A missing bound reads as null and leaves that side open. For example, current "2.3" with
        // min "2.0" and max "2.3" matches, while "2.4" does not.
        val minVersion = condition.optString("minVersion", null)
        val maxVersion = condition.optString("maxVersion", null)

        var result = true
        if (minVersion != null) {
            if (compareVersions(getCurrentVersion(), minVersion) < 0) {
                result = false
            }
        }
        if (maxVersion != null && result) {
            result = compareVersions(getCurrentVersion(), maxVersion) <= 0
        }
        if (ConfigLogger.enabled) {
            ConfigLogger.debug(
                "ConfigCenterManager",
                "condition is => $condition,\n AppVersionRangeConditionMatcher 结果 ->$result"
            )
        }
        // A version outside the range is still reported as CONDITION_MATCH, with the value false.
        return TweakCache(result, Tweak.Reason.CONDITION_MATCH)

    }


}
