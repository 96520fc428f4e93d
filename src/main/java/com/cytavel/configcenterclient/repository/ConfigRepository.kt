package com.cytavel.configcenterclient.repository

import com.cytavel.configcenterclient.core.ModuleItem

/**
 * Where config modules, their items and cached A/B results are kept.
 */
interface ConfigRepository {
    fun initDatabase()

    fun clearAll()

    fun getValue(moduleCode: String, configCode: String): String?

    fun updateModule(moduleInfo: ModuleItem, updateListener: ModuleUpdateListener)

    fun hasConfig(moduleCode: String, configCode: String): Boolean

    fun saveTweakResult(moduleCode: String, configCode: String, md5: String, tweakResult: String): Boolean

    fun getModuleMap(moduleCode: String): Map<String, String>

    fun getTweakResult(moduleCode: String, configCode: String, configText: String): String?

    interface ModuleUpdateListener {
        fun onSuccess()

        fun onFailure()
    }
}
