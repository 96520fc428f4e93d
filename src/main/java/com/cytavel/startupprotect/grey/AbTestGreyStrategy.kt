/*
 * Reads string grey values from the cached A/B test result of one experiment, using
 * defaultVersionID as the fallback version; the boolean and number lookups always return the given
 * default.
 */
package com.cytavel.startupprotect.grey

import com.cytavel.abtest.core.AbTestManager
import com.cytavel.startupprotect.protection.ProtectionManager

class AbTestGreyStrategy(var moduleCode: String = "Platform", var experimentId: String, var defaultVersionID: String) : GreyValueProvider {

    override fun getString(message: StartupGreyMessage, defaultValue: String): String? {
        val keyName = message.keyName ?: return defaultValue
        // Without an application there is no context for the lookup.
        if (ProtectionManager.getApplication() == null) {
            return defaultValue
        }

        // Returns null, not defaultValue, when the result has no versionArgs or lacks keyName.
        val config = AbTestManager.getInstance()
            .getABTestCacheResult(
                ProtectionManager.getApplication()!!.applicationContext, experimentId, defaultVersionID, null, null
            ).versionArgs
        return config?.get(keyName)
    }

    override fun getBoolean(message: StartupGreyMessage, defaultValue: Boolean): Boolean? {
        return defaultValue
    }

    override fun getNumber(message: StartupGreyMessage, defaultValue: Number): Number? {
        return defaultValue
    }
}
