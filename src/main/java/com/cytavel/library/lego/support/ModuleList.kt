/*
 * Wraps a module list that is either null or non-empty, since create drops empty lists.
 */
package com.cytavel.library.lego.support

import com.cytavel.library.lego.api.model.ModuleEntity

/**
 * 模块列表实体类
 */
class ModuleList {
    var modules: List<ModuleEntity>? = null
        private set

    fun isEmpty(): Boolean {
        // True for a null list as well as an empty one.
        return modules?.isEmpty() != false
    }

    companion object {
        fun create(modules: List<ModuleEntity>?): ModuleList {
            return ModuleList().also { list ->
                modules?.apply {
                    if (this.isNotEmpty()) {
                        list.modules = this
                    }
                }
            }
        }
    }

    override fun toString(): String {
        // Returns an empty string rather than null when no modules are held.
        return modules?.toString() ?: ""
    }
}
