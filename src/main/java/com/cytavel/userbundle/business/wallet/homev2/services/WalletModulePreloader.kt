/*
 * Warms the rendering engine for cached wallet modules. The cached module list for a page key is
 * loaded asynchronously. A preload request is built only for the wallet_asset_new module when it
 * has a DSL URL and non-empty map data, and the requests are handed to MagicCubeManager.
 */
package com.cytavel.userbundle.business.wallet.homev2.services

import android.content.Context
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.engine.support.cache.LegoPageCache
import com.cytavel.magiccube.v2.configs.MagicCubeManager
import com.cytavel.magiccube.v2.preload.PreloadRequest

object WalletModulePreloader {

    fun preload(pageKey: String, context: Context) {
        LegoPageCache(context, pageKey).loadAsync {
            // An empty cache leads to no preload.
            if (it.isNotEmpty()) {
                preloadModules(it)
            }
        }
    }

    private fun preloadModules(modules: List<ModuleEntity>) {
        // Any failure while building or submitting requests is swallowed, so the caller never sees
        // it.
        try {
            val preloadRequests = ArrayList<PreloadRequest>().apply {
                for (module in modules) {
                    val dslUrl = module.dslUrl
                    val data = module.moduleData
                    if (module.moduleKey == "wallet_asset_new") {
                        // The unchecked cast assumes the map's keys are strings.
                        if (!dslUrl.isNullOrBlank() && data is Map<*, *> && data.isNotEmpty()) {
                            @Suppress("UNCHECKED_CAST")
                            add(PreloadRequest(dslUrl, data as Map<String, Any>))
                        }
                    }
                }
            }
            MagicCubeManager.preloadRequestsDefault(preloadRequests)
        } catch (e: Throwable) {
        }
    }
}
