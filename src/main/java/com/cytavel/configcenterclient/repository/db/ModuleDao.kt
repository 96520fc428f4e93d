/*
 * DAO contract for module rows; DbConfigRepository writes them with insertModules and lists them
 * with getAllModules.
 */
package com.cytavel.configcenterclient.repository.db

import com.cytavel.configcenterclient.core.ModuleItem

interface ModuleDao {
    fun getAllModules(): List<ModuleItem>

    fun getModule(moduleCode: String): ModuleItem

    fun insertModule(moduleItem: ModuleItem?)
    fun insertModules(vararg moduleItem: ModuleItem?)
}
