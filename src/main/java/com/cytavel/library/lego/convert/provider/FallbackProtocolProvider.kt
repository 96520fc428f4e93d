/*
 * Chains two page converters: the delegate answers first, and otherProvider is consulted only when
 * the delegate returns null.
 */
package com.cytavel.library.lego.convert.provider

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.ModuleConverter
import com.cytavel.library.lego.protocol.LegoPage

internal class FallbackProtocolProvider(
        provider: ModuleConverter<LegoPage>,
        private val otherProvider: ModuleConverter<LegoPage>
) : DelegatingProvider<LegoPage>(provider) {

    override fun convert(entity: ModuleEntity?): LegoPage? {
        return findProtocol(entity)
    }

    fun findProtocol(entity: ModuleEntity?): LegoPage? {
        // Swapping the operands would give otherProvider priority, as the primary variants do.
        return super.convert(entity) ?: otherProvider.convert(entity)
    }

}
