/*
 * Gives primaryProvider priority over the delegate when resolving pages, falling back to the
 * delegate only on a null result.
 */
package com.cytavel.library.lego.convert.provider

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.ModuleConverter
import com.cytavel.library.lego.protocol.LegoPage

internal class PrimaryProtocolProvider(
        provider: ModuleConverter<LegoPage>,
        private val primaryProvider: ModuleConverter<LegoPage>
) : DelegatingProvider<LegoPage>(provider) {

    override fun convert(entity: ModuleEntity?): LegoPage? {
        return findProtocol(entity)
    }

    fun findProtocol(entity: ModuleEntity?): LegoPage? {
        // A non-null primary result stops the chain, so the delegate is never consulted.
        return primaryProvider.convert(entity) ?: super.convert(entity)
    }

}
