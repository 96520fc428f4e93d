/*
 * Decides whether a grey message is degraded. A rule list read from the Platform module's
 * union_degrade_switch is checked first, and a matching rule with a known status decides alone.
 * Otherwise the message's own version range and ProtectionManager.isDegradeMode must both agree.
 */
package com.cytavel.startupprotect.grey

import com.blankj.utilcode.util.AppUtils
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.startupprotect.protection.ProtectionEventReporter
import com.cytavel.startupprotect.protection.ProtectionManager

/**
 * 版本区间比较
 */
object GreyVersionMatcher {

    /**
     * Cached after the first non-blank read; while the switch is blank nothing is cached and the
     * config is read on each call.
     */
    private var degradeRules: ArrayList<HashMap<*,*>>? = null
    private const val KEY_NAME_FIELD = "keyName"
    private const val FROM_VERSION_FIELD = "fromVersion"
    private const val TO_VERSION_FIELD = "toVersion"
    private const val STATUS_FIELD = "status"

    fun shouldDegrade(message: StartupGreyMessage): Boolean {
        val appVersionName = AppUtils.getAppVersionName()

        val finalResult = resolveDegradeStatus(message)
        if (finalResult == true) {
            return true
        } else if(resolveDegradeStatus(message) == false) {
            return false
        }

        if (!versionInRange(appVersionName, message.fromVersion, message.toVersion)){
            return false
        }

        // Reached only when no rule decided and the app version lies inside the message range.
        if (ProtectionManager.isDegradeMode() != true){
            return false
        }

        return true
    }

    /**
     * Inclusive lower bound and exclusive upper bound. A null bound leaves that side open.
     */
    private fun versionInRange(versionName: String?, min: String?, max: String?): Boolean {
        return if (min == null && max == null) {
            true
        } else {
            // Example: a range from 1.2 to 2.0 accepts 1.2 and 1.9.9 but not 2.0; a null app
            // version fails a non-null minimum.
            compareVersions(versionName, min) >= 0 && (max == null || compareVersions(max, versionName) > 0)
        }
    }

    /**
     * Compares dot-separated parts in pairs, a longer part counting as larger, then by string
     * order; if the shared parts tie, more parts wins. Example: 1.10 against 1.9 gives 1, and 1.2
     * against 1.2.0 gives -1. Only the sign is used by versionInRange, and null sorts below any
     * string.
     */
    fun compareVersions(version1: String?, version2: String?): Int {
        if (version1 == null && version2 == null) {
            return 0
        } else if (version1 == null) {
            return -1
        } else if (version2 == null) {
            return 1
        }
        val parts1 = version1.split(".")
        val parts2 = version2.split(".")
        val len = Math.min(parts1.size, parts2.size)

        var diff = 0

        for (i in 0 until len) {
            diff = parts1[i].length - parts2[i].length
            if (diff != 0) {
                break
            }
            diff = parts1[i].compareTo(parts2[i])
            if (diff != 0) {
                break
            }
        }
        if (diff == 0) {
            diff = parts1.size - parts2.size
        }
        return diff
    }

    fun resolveDegradeStatus(message: StartupGreyMessage): Boolean? {
        try {
            if (degradeRules == null) {
                val config = ConfigCenterManager.getInstance().getModuleConfig("Platform")
                val value = config.getString("union_degrade_switch", "")
                if (value.isNullOrBlank()) {
                    return null
                }
                val rules = ArrayList(JsonUtils2.parseList(value, HashMap::class.java))
                degradeRules = rules
            }

            val rules = degradeRules ?: return null

            // The first non-null rule whose keyName and version range match decides. A keyName or
            // version mismatch moves on to later rules.
            for (rule in rules) {
                if (rule == null) continue

                // keyName 不匹配时跳过该规则
                if (rule[KEY_NAME_FIELD] != null && rule[KEY_NAME_FIELD] != message.keyName) {
                    continue
                }

                val appVersion = AppUtils.getAppVersionName()
                val fromVersion = rule[FROM_VERSION_FIELD] as? String
                val toVersion = rule[TO_VERSION_FIELD] as? String

                if (!versionInRange(appVersion, fromVersion, toVersion)) {
                    continue
                }

                // A matching rule returns even when its status is neither "0" nor "1", giving null
                // so shouldDegrade falls back to its own checks.
                return when (rule[STATUS_FIELD]) {
                    "0" -> true
                    "1" -> false
                    else -> null
                }
            }
        } catch (e: Exception) {
            // Read or parse failures are reported and count as no decision, and a failed parse
            // leaves degradeRules unset.
            ProtectionEventReporter.reportError(e.message)
        }

        return null
    }

}
