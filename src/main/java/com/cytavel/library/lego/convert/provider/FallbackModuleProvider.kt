/*
 * Chains two page-controller converters: the delegate is asked first, and tailProvider only when
 * that returns null, so an unmatched entity reaches both.
 */
package com.cytavel.library.lego.convert.provider

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.ModuleConverter
import com.cytavel.library.lego.protocol.LegoPageController

internal class FallbackModuleProvider(
        provider: ModuleConverter<LegoPageController>,
        private val tailProvider: ModuleConverter<LegoPageController>
) : DelegatingProvider<LegoPageController>(provider) {

    override fun convert(entity: ModuleEntity?): LegoPageController? {
        return findModule(entity)
    }

    fun findModule(entity: ModuleEntity?): LegoPageController? {
        // The elvis order sets priority: a non-null delegate result wins even if the tail could
        // also match.
        return super.convert(entity) ?: tailProvider.convert(entity)
    }

}
