/*
 * Resolves a page from the global engine's services, keyed by the entity's moduleKey; findProtocol
 * is open so subclasses can change the lookup.
 */
package com.cytavel.library.lego.convert.provider

import com.cytavel.library.lego.EngineHolder
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.ModuleConverter
import com.cytavel.library.lego.protocol.LegoPage

internal open class ProtocolProvider : ModuleConverter<LegoPage> {
    override fun convert(entity: ModuleEntity?): LegoPage? {
        return findProtocol(entity)
    }

    open fun findProtocol(entity: ModuleEntity?): LegoPage? {
        // Missing entity, key or engine short-circuits to null.
        return entity?.moduleKey?.let { EngineHolder.engine?.getService(LegoPage::class.java, it) }
    }
}
