/*
 * Holds untyped business data and a nullable list of module entities.
 */
package com.cytavel.library.lego.service.api.model

import com.cytavel.library.lego.api.model.ModuleEntity

@Deprecated("不再使用")
internal class ModuleResponse(
    var businessData: Any? = null,
    var moduleList: MutableList<ModuleEntity>? = null
)
