/*
 * Converts a ModuleEntity into T; both input and result may be null.
 */
package com.cytavel.library.lego.core

import com.cytavel.library.lego.api.model.ModuleEntity

interface ModuleConverter<T> {

    fun convert(moduleEntity: ModuleEntity?): T?
}
