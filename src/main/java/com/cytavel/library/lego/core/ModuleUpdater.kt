/*
 * Adds a page module or updates a module list from a data source, reporting a Boolean result
 * through onResult. The second overload adds forceUpdate, which defaults to true.
 */
package com.cytavel.library.lego.core

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.protocol.PageBase

interface ModuleUpdater<T : PageBase> {

    fun addModule(module: T)

    fun updateModules(modules: MutableList<ModuleEntity>, source: LegoDataSource, onResult: (Boolean) -> Unit)

    fun updateModules(
        modules: MutableList<ModuleEntity>,
        source: LegoDataSource,
        forceUpdate: Boolean = true,
        onResult: (Boolean) -> Unit
    )
}
