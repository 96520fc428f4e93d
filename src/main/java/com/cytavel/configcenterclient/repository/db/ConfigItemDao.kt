/*
 * Data-access contract for configuration item rows, which are addressed by module code plus config
 * code. DbConfigRepository writes items with insert and delete, and reads them with getValue and
 * getConfigsByModule.
 */
package com.cytavel.configcenterclient.repository.db

import androidx.room.Update
import com.cytavel.configcenterclient.core.ConfigItem

interface ConfigItemDao {
    @Update
    fun update(configItem: ConfigItem?)
    fun delete(configItem: ConfigItem?)
    fun insert(configItem: ConfigItem?)

    fun getConfigsByModule(moduleCode: String): List<ConfigItem>

    /**
     * The result is nullable; ModuleConfigAccessor treats null as an absent key and returns the
     * caller's default.
     */
    fun getValue(moduleCode: String, configCode: String): String?

    fun getMd5(moduleCode: String, configCode: String): String?

    fun updateTweakResult(moduleCode: String, configCode: String, tweakResult: String): Int


}
