/*
 * Forwards each convert call to the mutable delegate, which starts as the given provider and can
 * be reassigned later.
 */
package com.cytavel.library.lego.convert.provider

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.ModuleConverter

internal open class DelegatingProvider<T>(provider: ModuleConverter<T>) : ModuleConverter<T> {
    var delegate: ModuleConverter<T> = provider

    override fun convert(entity: ModuleEntity?): T? {
        return delegate.convert(entity)
    }
}
