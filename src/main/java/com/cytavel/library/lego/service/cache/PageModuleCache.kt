/*
 * Keeps module lists read from the page cache in memory, keyed by page, until one read takes them.
 */
package com.cytavel.library.lego.service.cache

import android.content.Context
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.engine.pagepreload.ModuleCache
import com.cytavel.library.lego.engine.support.cache.LegoPageCache

object PageModuleCache : ModuleCache {

    private var moduleCache = HashMap<String, MutableList<ModuleEntity>?>()

    override fun preloadModules(context: Context, pageKey: String) {
        moduleCache[pageKey] = LegoPageCache(context, pageKey).loadCache()?.toMutableList()
    }

    override fun getModules(pageKey: String): MutableList<ModuleEntity>? {
        // remove hands each list out once; a second call for the same key returns null until
        // preloadModules runs again.
        return moduleCache.remove(pageKey)
    }
}
