/*
 * Reads grey values from the config center module named moduleCode and fetches the module config
 * on every call. A message without keyName gets the default at once; otherwise the default goes to
 * the config getter, which uses it for a missing key. String, number and boolean lookups all
 * follow this same path.
 */
package com.cytavel.startupprotect.grey

import com.cytavel.configcenterclient.ConfigCenterManager

class ConfigCenterGreyStrategy(var moduleCode: String = "Platform") : GreyValueProvider {

    override fun getString(message: StartupGreyMessage, defaultValue: String): String? {
        val keyName = message.keyName ?: return defaultValue
        val config = ConfigCenterManager.getInstance().getModuleConfig(moduleCode)
        return config.getString(keyName, defaultValue)
    }

    override fun getNumber(message: StartupGreyMessage, defaultValue: Number): Number? {
        val keyName = message.keyName ?: return defaultValue
        val config = ConfigCenterManager.getInstance().getModuleConfig(moduleCode)
        return config.getNumber(keyName, defaultValue)
    }

    override fun getBoolean(message: StartupGreyMessage, defaultValue: Boolean): Boolean? {
        val keyName = message.keyName ?: return defaultValue
        val config = ConfigCenterManager.getInstance().getModuleConfig(moduleCode)
        return config.getBoolean(keyName, defaultValue)
    }
}
