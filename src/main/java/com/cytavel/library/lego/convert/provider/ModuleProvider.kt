/*
 * Looks up a page controller registered in the global engine under the entity's moduleKey;
 * findModule is open, so subclasses can replace the lookup that convert calls.
 */
package com.cytavel.library.lego.convert.provider

import com.cytavel.library.lego.EngineHolder
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.ModuleConverter
import com.cytavel.library.lego.protocol.LegoPageController

internal open class ModuleProvider : ModuleConverter<LegoPageController> {

    override fun convert(entity: ModuleEntity?): LegoPageController? {
        return findModule(entity)
    }

    open fun findModule(entity: ModuleEntity?): LegoPageController? {
        // A null entity, a null key or no engine yet all yield null without a service lookup.
        return entity?.moduleKey?.let { EngineHolder.engine?.getService(LegoPageController::class.java, it) }
    }
}
