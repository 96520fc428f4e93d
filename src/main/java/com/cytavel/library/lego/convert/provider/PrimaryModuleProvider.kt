/*
 * Reverses the fallback order for page controllers: otherProvider is consulted first, and the
 * delegate runs only when it returns null.
 */
package com.cytavel.library.lego.convert.provider

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.ModuleConverter
import com.cytavel.library.lego.protocol.LegoPageController

internal class PrimaryModuleProvider(
        provider: ModuleConverter<LegoPageController>,
        private val otherProvider: ModuleConverter<LegoPageController>) : DelegatingProvider<LegoPageController>(provider) {
    override fun convert(entity: ModuleEntity?): LegoPageController? {
        return findModule(entity)
    }

    fun findModule(entity: ModuleEntity?): LegoPageController? {
        // On a miss both converters run for the same entity, including a null one, so each must
        // accept null.
        return otherProvider.convert(entity) ?: super.convert(entity)
    }

}
